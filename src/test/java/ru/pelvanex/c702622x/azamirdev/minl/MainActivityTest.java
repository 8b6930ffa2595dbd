package ru.pelvanex.c702622x.azamirdev.minl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    // H1: the central menu fades in, the battery picture and the date follow the battery
    // broadcast, and the back key does nothing
    @Test
    public void homeScreenShowsMenu() {
        Device.battery(50);
        MainActivity activity = start();

        assertEquals(1, activity.menuVisible);
        for (int id : new int[]{R.id.mainImageView, R.id.clockImageView, R.id.mainPhoneImageView,
                R.id.mainSmsImageView, R.id.mainOpenCalendar, R.id.mainDateView, R.id.mainClockView}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertNotNull(((ImageView) activity.findViewById(R.id.mainImageView)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.batteryLVL)).getDrawable());
        assertFalse(((TextView) activity.findViewById(R.id.mainDateView)).getText().toString().isEmpty());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
