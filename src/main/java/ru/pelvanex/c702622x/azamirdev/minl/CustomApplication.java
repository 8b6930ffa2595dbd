/*
 * Groups running CustomAsyncTask objects by the canonical class name of the activity that started
 * them. This lets detach clear each task's activity reference and attach hand each task a new
 * instance of the same activity class. Because the key is a class name, all instances of one
 * activity class share a single list.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomApplication extends Application {

    private Map<String, List<CustomAsyncTask<?, ?, ?>>> mActivityTaskMap = new HashMap<>();

    /**
     * Drops the first entry identical to task in each list. Once a list empties, its key is
     * removed and the method returns at once, since changing the map while looping over entrySet
     * would break the iteration.
     */
    public void removeTask(CustomAsyncTask<?, ?, ?> task) {
        for (Map.Entry<String, List<CustomAsyncTask<?, ?, ?>>> entry: mActivityTaskMap.entrySet()) {
            List<CustomAsyncTask<?, ?, ?>> list = entry.getValue();

            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i) == task) {
                    list.remove(i);
                    break;
                }
            }

            if (list.size() == 0) {
                mActivityTaskMap.remove(entry.getKey());
                return;
            }
        }
    }

    public void addTask(Activity activity, CustomAsyncTask<?,?,?> task) {
        String name = activity.getClass().getCanonicalName();
        List<CustomAsyncTask<?,?,?>> list = mActivityTaskMap.get(name);

        if (list == null) {
            list = new ArrayList<>();
            mActivityTaskMap.put(name, list);
        }

        list.add(task);
    }

    public void detach(Activity activity) {
        String name = activity.getClass().getCanonicalName();
        List<CustomAsyncTask<?,?,?>> list = mActivityTaskMap.get(name);

        if (list != null) {
            for (CustomAsyncTask<?, ?, ?> asyncTask: list) {
                asyncTask.setActivity(null);
            }
        }

    }

    public void attach(Activity activity) {
        String name = activity.getClass().getCanonicalName();
        List<CustomAsyncTask<?,?,?>> list = mActivityTaskMap.get(name);

        if (list != null) {
            for (CustomAsyncTask<?, ?, ?> asyncTask: list) {
                asyncTask.setActivity(activity);
            }
        }
    }
}
