package ru.pelvanex.c702622x.azamirdev.minl;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the device's wallpaper service, in place of Robolectric 4.18.1's shadow of
 * WallpaperManager: that one names WallpaperDescription, a class SDK 35 lacks, so WallpaperManager
 * fails to load with it. It holds the wallpaper that a wallpaper app set (none at first), and,
 * as the device's service does, gives it only to an app holding storage permission: without
 * READ_EXTERNAL_STORAGE, getDrawable throws SecurityException.
 * Registered for every Robolectric run in src/test/resources/robolectric.properties.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaper {
    /**
     * Static, so every WallpaperManager shares it; reset, which Robolectric runs between tests,
     * clears it so one test's wallpaper does not carry into the next.
     */
    static Drawable wallpaper;

    @Implementation
    protected Drawable getDrawable() {
        // The check comes first, so without the permission this throws even when no wallpaper is
        // set.
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("reading the wallpaper needs READ_EXTERNAL_STORAGE");
        // null while no wallpaper has been set.
        return wallpaper;
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
