package ru.pelvanex.c702622x.azamirdev.minl;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device's state under Robolectric, as the start and the tests set it: installed launcher
 * apps, the battery, the network, and the main looper run on until a condition holds.
 */
public class Device {

    /**
     * Installs an app with one launcher activity, labelled label.
     */
    public static void installApp(String packageName, String label) {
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
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
    }

    /**
     * Cuts the network (every connection the app opens fails, as with no signal), or gives it
     * back. The JVM's proxy selector stands for it: a cut network is a proxy that nothing serves.
     */
    public static void network(boolean up) {
        ProxySelector.setDefault(ProxySelector.of(up ? null : new InetSocketAddress("127.0.0.1", 9)));
    }

    /**
     * Holds the network: every connection the app opens waits until the returned latch is counted
     * down (ten seconds at most), then goes out.
     */
    public static CountDownLatch holdNetwork() {
        CountDownLatch hold = new CountDownLatch(1);
        ProxySelector direct = ProxySelector.of(null);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                try {
                    hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return hold;
    }

    /**
     * Runs the main looper, a little at a time, until done says so or ten seconds pass.
     */
    public static boolean idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
