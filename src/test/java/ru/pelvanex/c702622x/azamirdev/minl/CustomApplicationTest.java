/*
 * Tests CustomApplication's list of tasks kept for each activity class. Tasks are added for a
 * plain Activity and for a MenuActivity, and the test then checks which instance each task holds
 * after detach, attach and removeTask.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {

    /**
     * A task with an empty background step, used only for the activity field the application sets
     * on it.
     */
    static class Task extends CustomAsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    // Tasks are kept per activity class; detach clears their activity, attach hands them the
    // new instance of that class, and a removed task is handed nothing more
    @Test
    public void handsTasksToTheNewInstanceUntilRemoved() {
        // The cast relies on the test application being a CustomApplication.
        CustomApplication application = (CustomApplication) RuntimeEnvironment.getApplication();
        Activity old = Robolectric.buildActivity(Activity.class).get();
        Activity drawer = Robolectric.buildActivity(MenuActivity.class).get();
        Task first = new Task(), second = new Task(), other = new Task();
        application.addTask(old, first);
        application.addTask(old, second);
        application.addTask(drawer, other);
        // Only this task is given its activity by hand; first and second get theirs from attach.
        other.setActivity(drawer);

        application.detach(old);
        assertNull(first.activity);
        assertNull(second.activity);
        // Detaching the plain Activity leaves the MenuActivity's task as it was.
        assertSame(drawer, other.activity);

        Activity rotated = Robolectric.buildActivity(Activity.class).get();
        application.attach(rotated);
        assertSame(rotated, first.activity);
        assertSame(rotated, second.activity);
        assertSame(drawer, other.activity);

        application.removeTask(first);
        Activity again = Robolectric.buildActivity(Activity.class).get();
        application.attach(again);
        // A removed task keeps the last activity it was given.
        assertSame(rotated, first.activity);
        assertSame(again, second.activity);

        application.removeTask(second);
        application.attach(Robolectric.buildActivity(Activity.class).get());
        assertSame(again, second.activity);
        Activity newDrawer = Robolectric.buildActivity(MenuActivity.class).get();
        // A new MenuActivity instance goes only to tasks that were added for that class.
        application.attach(newDrawer);
        assertSame(newDrawer, other.activity);
    }
}
