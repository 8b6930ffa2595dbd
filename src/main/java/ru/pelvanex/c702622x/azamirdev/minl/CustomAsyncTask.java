package ru.pelvanex.c702622x.azamirdev.minl;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * A task that CustomApplication keeps across a recreation of its activity: detach clears the
 * activity, attach hands the task the new instance.
 */
public abstract class CustomAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Set only through setActivity and null until then, so a subclass checks it before use.
     */
    protected Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
