package ru.pelvanex.c702622x.azamirdev.minl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

import stubs.sites.Sites;

// The first start's categories, from the app store's pages (the stand-in, stubs/sites)
@RunWith(RobolectricTestRunner.class)
public class MainActivityCategoryTest {

    /**
     * The app writes each package's category here, along with the "category thread" status key.
     */
    SharedPreferences appType = RuntimeEnvironment.getApplication().getSharedPreferences("app_type", Context.MODE_PRIVATE);

    @Before
    public void startSites() throws Exception {
        Sites.start();
    }

    @After
    public void giveNetworkBack() {
        // The proxy selector is JVM-wide, so a cut or held network would otherwise carry into
        // later tests.
        DeviceNetwork.network(true);
    }

    private void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    private boolean categoriesDone() {
        return Device.idleUntil(() -> "done".equals(appType.getString("category thread", "")));
    }

    // Every installed app gets its store genre's category ("Sports" is in the internet and the
    // game lists: the later one wins); "category thread" goes none -> done; it runs once
    @Test
    public void firstStartWritesCategoriesOnce() throws Exception {
        Device.installApp("org.example.football", "Football");
        Device.installApp("org.example.maps", "Maps");
        Device.installApp("org.example.gallery", "Gallery");
        Device.installApp("org.example.calculator", "Calculator");
        // Connections wait on this latch so the "none" state can be seen before any store answer
        // finishes the work.
        CountDownLatch network = DeviceNetwork.holdNetwork();
        start();

        assertTrue(Device.idleUntil(() -> "none".equals(appType.getString("category thread", ""))));
        network.countDown();
        assertTrue(categoriesDone());
        assertEquals("game", appType.getString("org.example.football", ""));
        assertEquals("map", appType.getString("org.example.maps", ""));
        assertEquals("gallery", appType.getString("org.example.gallery", ""));
        assertEquals("calculator", appType.getString("org.example.calculator", ""));

        // the user picks another category; a later start leaves it
        appType.edit().putString("org.example.football", "study").commit();
        // Threads that exist before the second start are not waited on.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        start();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only new threads with default "Thread-" names are joined, ten seconds each, so the
            // check below runs after the second start's work has ended.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        // If the category work had run again, football would be "game" again.
        assertEquals("study", appType.getString("org.example.football", ""));
    }

    // a 4xx answer (the store doesn't know the app) uses the built-in package lists, else "phone"
    @Test
    public void unknownAppUsesListsElsePhone() {
        Device.installApp("com.android.settings", "Settings");
        Device.installApp("org.example.homebrew", "Homebrew");
        start();

        assertTrue(categoriesDone());
        assertEquals("config", appType.getString("com.android.settings", ""));
        // The store does not know it and the lists lack it, so it falls back to "phone".
        assertEquals("phone", appType.getString("org.example.homebrew", ""));
    }

    // a network failure tries the built-in lists only
    @Test
    public void networkFailureTriesListsOnly() {
        Device.installApp("com.android.settings", "Settings");
        Device.installApp("org.example.maps", "Maps");
        DeviceNetwork.network(false);
        start();

        assertTrue(categoriesDone());
        assertEquals("config", appType.getString("com.android.settings", ""));
        // After a network failure there is no "phone" fallback, so the package gets no entry at
        // all.
        assertFalse(appType.contains("org.example.maps"));
    }
}
