package ru.pelvanex.c702622x.azamirdev.minl;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the device's wallpaper service, in place of Robolectric 4.18.1's shadow of
 * WallpaperManager: that one names WallpaperDescription, a class SDK 35 lacks, so WallpaperManager
 * fails to load with it. It holds the wallpaper that a wallpaper app set (none at first).
 * Registered for every Robolectric run in src/test/resources/robolectric.properties.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaper {
    static Drawable wallpaper;

    @Implementation
    protected Drawable getDrawable() {
        return wallpaper;
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
