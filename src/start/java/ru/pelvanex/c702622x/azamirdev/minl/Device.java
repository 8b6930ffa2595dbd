package ru.pelvanex.c702622x.azamirdev.minl;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device's state under Robolectric, as the start and the tests set it: installed launcher
 * apps, the battery, and the main looper run on until a condition holds.
 */
public class Device {

    /**
     * Installs an app with one launcher activity, labelled label.
     */
    public static void installApp(String packageName, String label) {
        // Registers both a package and an activity with a MAIN/LAUNCHER filter, which is what
        // MenuActivity's queryIntentActivities matches.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        pm.installPackage(info);

        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = app;
        activity.exported = true;
        pm.addOrUpdateActivity(activity);

        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
    }

    /**
     * Sends the sticky battery broadcast that a device keeps for its current level.
     */
    public static void battery(int level) {
        // The broadcast is sticky, so a receiver registered later still gets this level when it
        // registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
    }

    /**
     * Runs the main looper, a little at a time, until done says so or ten seconds pass.
     */
    public static boolean idleUntil(java.util.function.BooleanSupplier done) {
        // Returns false after 10000 ms or on interrupt. done is checked before the first idle, so
        // a condition that already holds returns true at once.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real sleep lets background threads finish before idle runs the results they
                // posted to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
