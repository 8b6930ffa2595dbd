/*
 * Drives MainActivity, the home screen, under Robolectric with native graphics. Each test starts
 * it through start() and then feeds it clicks, synthetic flings, menu items and activity results.
 * It checks view visibility, the menuVisible state and the intents the activity shadow recorded.
 * The tests rely on these menuVisible values: 1 for the central menu, 0 when hidden, 666 while the
 * menu animates, 2 for the left panel, 3 for the top panel and 4 for the bottom panel. Device and
 * DeviceWallpaper set up the simulated device before or during a test, and shared preferences
 * written in one start are seen by the next start within the same test.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Holds the controller from the latest start(), so a test can drive the lifecycle of that same
     * activity instance; each start() call replaces it.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Launches the activity with the launcher intent, as the home app would be opened, and returns
     * it ready for gestures.
     */
    private MainActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Two seconds of main-looper time let the delayed work of the start, such as the menu
        // fade-in, finish before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the user closes the storage permission dialog that the start opens
        ShadowActivity shadow = shadowOf(controller.get());
        // receiveResult needs the very intent of the request, and this also takes it off the
        // queue, so a later assertPermissionAsked reads the next request rather than this one.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        return controller.get();
    }

    /**
     * One second of looper time between an action and its check, so panel and menu animations end
     * first.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // A fling of (dx, dy) px in 50 ms on the full-screen midFrameLayout, whose touch listener
    // feeds the activity's GestureDetector; horizontal ones run along the top edge and vertical
    // ones along the left edge, where no child view lies.
    private static void fling(Activity activity, int dx, int dy) {
        // The gesture goes to the whole-screen frame, whose touch listener feeds the activity's
        // GestureDetector.
        View view = activity.findViewById(R.id.midFrameLayout);
        // The start is set back by half the distance so the move is centred on (160, 240). For
        // LEFT (-200, 0), x runs from 260 to 60 along y = 20. For UP (0, -300), y runs from 390 to
        // 90 along x = 10.
        float x = dx == 0 ? 10 : 160 - dx / 2f;
        float y = dy == 0 ? 20 : 240 - dy / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            // Six events share downTime t: a DOWN at step 0, MOVEs at steps 1 to 4 and an UP at
            // step 5, 10 ms apart. Positions are interpolated linearly, so LEFT moves 40 px per
            // step, 4000 px/s.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, action, x + dx * i / 5f, y + dy * i / 5f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Each array is {dx, dy}; the one nonzero component picks the axis and sign of the fling.
     */
    private static final int[] LEFT = {-200, 0}, RIGHT = {200, 0}, UP = {0, -300}, DOWN = {0, 300};

    private static void fling(Activity activity, int[] direction) {
        fling(activity, direction[0], direction[1]);
    }

    /**
     * Robolectric records a runtime permission request as an activity started for result with
     * ACTION_REQUEST_PERMISSIONS. This takes that entry off the queue and checks only the first
     * permission name.
     */
    private static void assertPermissionAsked(ShadowActivity shadow, String permission) {
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(permission, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
    }

    /**
     * Takes the next started activity, fails unless it is a chooser, and returns the intent
     * wrapped inside it. The intent is consumed, so each call reads one launch.
     */
    private static Intent chosen(ShadowActivity shadow) {
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // The central menu fades in, the battery picture and the date follow the battery
    // broadcast, and the back key does nothing
    @Test
    public void homeScreenShowsMenu() {
        // The level is set before start, so the battery picture can be drawn on the first screen.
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

        // On the home screen the back key must not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    // A tap on the background hides the menu, the next one shows it again
    @Test
    public void backgroundTapTogglesMenu() {
        MainActivity activity = start();
        View phone = activity.findViewById(R.id.mainPhoneImageView);

        // A tap starts the hide animation; idle lets it end, since menuVisible reads 666 until
        // then.
        activity.findViewById(R.id.midFrameLayout).performClick();
        idle();
        assertEquals(0, activity.menuVisible);
        assertEquals(View.INVISIBLE, phone.getVisibility());

        // The second tap goes to mainFrameLayout, and it shows the menu again.
        activity.findViewById(R.id.mainFrameLayout).performClick();
        idle();
        assertEquals(1, activity.menuVisible);
        assertEquals(View.VISIBLE, phone.getVisibility());
    }

    // Dialer, default SMS app, calendar at now, alarm list once SET_ALARM is granted
    @Test
    public void quickActionsOpenTheirApps() {
        Device.installApp("org.example.sms", "Messages");
        // Sets which package the SMS button resolves as the default SMS app.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("org.example.sms");
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.mainPhoneImageView).performClick();
        assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());
        activity.findViewById(R.id.mainSmsImageView).performClick();
        assertEquals("org.example.sms", shadow.getNextStartedActivity().getComponent().getPackageName());
        // The calendar URI ends in the epoch milliseconds of the click. Taking times before and
        // after brackets that value, and ContentUris.parseId reads it from the last path segment.
        long before = new java.util.Date().getTime();
        activity.findViewById(R.id.mainOpenCalendar).performClick();
        Uri calendar = shadow.getNextStartedActivity().getData();
        assertTrue(calendar.toString().startsWith("content://com.android.calendar/time/"));
        long time = ContentUris.parseId(calendar);
        assertTrue(time + " is not now", time >= before && time <= new java.util.Date().getTime());

        activity.findViewById(R.id.mainClockView).performClick();
        // Without SET_ALARM the first click only asks for it. After the grant through the
        // application shadow, the same click opens the alarm list.
        assertPermissionAsked(shadow, "com.android.alarm.permission.SET_ALARM");
        shadowOf(activity.getApplication()).grantPermissions("com.android.alarm.permission.SET_ALARM");
        activity.findViewById(R.id.mainClockView).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadow.getNextStartedActivity().getAction());
    }

    // Swipe left shows the four slots, an empty one with its plus picture; swipe right closes
    // them; a tap on the empty slot picks an app, saved under its number; then the slot launches
    // it, and a long press picks again
    @Test
    public void leftPanelPicksAndLaunchesApps() {
        Device.installApp("org.example.notes", "Notes");
        Drawable icon = new ColorDrawable(Color.BLUE);
        // A distinct drawable instance, so assertSame can later prove that the slot shows this
        // app's own icon.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("org.example.notes", icon);
        MainActivity activity = start();
        ImageView slot = activity.findViewById(R.id.leftMenu2);

        fling(activity, LEFT);
        assertEquals(2, activity.menuVisible);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // A PictureDrawable here is the plus picture of an empty slot.
        assertTrue(slot.getDrawable() instanceof PictureDrawable);
        fling(activity, RIGHT);
        assertEquals(1, activity.menuVisible);
        assertEquals(View.INVISIBLE, slot.getVisibility());

        fling(activity, LEFT);
        slot.performClick();
        // The picker is the latest dialog, and its R.id.list holds one row per app.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        int notes = 0;
        // The row order is not fixed by the test, so rows are built through the adapter and
        // scanned for the Notes label.
        while (!"Notes".equals(((TextView) list.getAdapter().getView(notes, null, list).findViewById(R.id.item_app_label)).getText().toString())) {
            notes++;
        }
        list.performItemClick(null, notes, notes);
        idle();
        // The choice is stored in Left_Menu_App under "2", the number of leftMenu2.
        assertEquals("org.example.notes", activity.getSharedPreferences("Left_Menu_App", Context.MODE_PRIVATE).getString("2", ""));

        // Reopening the panel reloads the slots, so the slot now shows the app icon instead of the
        // plus picture.
        fling(activity, LEFT);
        assertSame(icon, slot.getDrawable());
        slot.performClick();
        assertEquals("org.example.notes", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The picker dialog is kept so the long press can be shown to open a new dialog rather
        // than leave the old one on top.
        Dialog picker = ShadowDialog.getLatestDialog();
        slot.performLongClick();
        assertNotSame(picker, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // Swipe up asks for RECORD_AUDIO; once granted it starts speech recognition, and the
    // recognized address opens the browser chooser; swipe down closes the panel
    @Test
    public void topPanelOpensSpokenAddress() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        fling(activity, UP);
        idle();
        assertEquals(3, activity.menuVisible);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.microphoneLayout).getVisibility());
        // Swiping up with RECORD_AUDIO missing asks for it.
        assertPermissionAsked(shadow, Manifest.permission.RECORD_AUDIO);
        // Because the permission is missing, no recognition is started alongside the request.
        assertNull(shadow.getNextStartedActivityForResult());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Closing and reopening after the grant matters: the permission is checked as the panel
        // opens, and the grant alone starts nothing.
        fling(activity, DOWN);
        idle();
        assertEquals(1, activity.menuVisible);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.microphoneLayout).getVisibility());
        fling(activity, UP);
        idle();
        ShadowActivity.IntentForResult speech = shadow.getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());

        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("example.com")));
        // RESULT_OK with EXTRA_RESULTS is the reply a speech recognizer gives; only its first
        // entry is supplied.
        shadow.receiveResult(speech.intent, Activity.RESULT_OK, result);
        assertEquals("http://example.com", chosen(shadow).getDataString());
    }

    // Speech branches: text without Latin letters becomes a Google search, and a toast tells when
    // nothing can recognize speech
    @Test
    public void speechSearchAndNoRecognizer() {
        // Granted before start, so the first swipe up starts recognition at once, with no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        fling(activity, UP);
        idle();
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("привет мир")));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // The text has no Latin letter, so it is appended to the Google search address unencoded,
        // keeping its space and Cyrillic letters.
        assertEquals("http://www.google.com/#q=привет мир", chosen(shadow).getDataString());

        fling(activity, DOWN);
        idle();
        // With checkActivities(true), Robolectric fails any start of an intent that no registered
        // activity handles, as on a device without a speech recognizer.
        shadowOf(activity.getApplication()).checkActivities(true);
        fling(activity, UP);
        idle();
        assertEquals(activity.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
    }

    // the rule behind that choice: a Latin letter anywhere makes the text an address
    @Test
    public void isProbablyEnglishNeedsALatinLetter() {
        // One Latin letter anywhere is enough. An empty string has none, so it is false.
        assertTrue(MainActivity.isProbablyEnglish("привет a"));
        assertFalse(MainActivity.isProbablyEnglish("привет"));
        assertFalse(MainActivity.isProbablyEnglish(""));
    }

    // Swipe down shows the internet picture and then the browser chooser for http://; swipe
    // up closes the panel
    @Test
    public void bottomPanelOpensBrowser() {
        MainActivity activity = start();
        ImageView main = activity.findViewById(R.id.mainImageView);
        // The drawable of the central picture is saved to show that opening the bottom panel
        // replaces it.
        Drawable circle = main.getDrawable();

        fling(activity, DOWN);
        idle();
        assertEquals(4, activity.menuVisible);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLayout).getVisibility());
        assertNotSame(circle, main.getDrawable());
        // The browser chooser is launched by the swipe itself, with no further tap.
        Intent browser = chosen(shadowOf(activity));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://", browser.getDataString());

        fling(activity, UP);
        idle();
        assertEquals(1, activity.menuVisible);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottomLayout).getVisibility());
    }

    // Swipe right fades the circles and opens the app drawer; coming back resets the screen
    @Test
    public void swipeRightOpensDrawerAndReturnResets() {
        MainActivity activity = start();

        // Swiping right from the central menu opens the drawer after the circles fade; idle lets
        // that fade end.
        fling(activity, RIGHT);
        idle();
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mainImageView).getVisibility());

        // The same controller walks the activity through a full leave-and-return, and the reset of
        // state and visibility happens on that path.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(1, activity.menuVisible);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainImageView).getVisibility());
    }

    // The first start shows the tutorial with 1.jpg; presses one to four step through 2.jpg to
    // 5.jpg, the fifth hides it for good
    @Test
    public void tutorialStepsThroughPicturesOnce() {
        MainActivity activity = start();
        // The overlay, its picture and its button, under the ids sabak, sabakImg and sabakBtn.
        View overlay = activity.findViewById(R.id.sabak);
        ImageView picture = activity.findViewById(R.id.sabakImg);
        View next = activity.findViewById(R.id.sabakBtn);

        assertEquals(View.VISIBLE, overlay.getVisibility());
        for (int page = 1; page <= 5; page++) {
            // After n presses the picture must match (n + 1).jpg, compared pixel by pixel through
            // sameAs with the activity's own getBitmapFromAssets.
            Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            assertTrue(shown.sameAs(activity.getBitmapFromAssets(page + ".jpg")));
            next.performClick();
        }
        assertEquals(View.GONE, overlay.getVisibility());

        // Destroys this instance. The next start() builds a new one that reads the stored tutorial
        // state, so the overlay must stay GONE.
        controller.pause().stop().destroy();
        assertEquals(View.GONE, start().findViewById(R.id.sabak).getVisibility());
    }

    // About opens an e-mail chooser; Set wallpaper opens the wallpaper chooser, and its
    // result refreshes the wallpaper picture once storage permission is granted (refused at start)
    @Test
    public void optionsMenuMailsAndSetsWallpaper() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        shadow.clickMenuItem(R.id.item_about);
        Intent mail = chosen(shadow);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // "message/rfc822" is the MIME type of an e-mail message, so the chooser offers mail apps.
        assertEquals("message/rfc822", mail.getType());

        shadow.clickMenuItem(R.id.item_set_wallpaper);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // Set wallpaper launches a chooser for a result; the wrapped intent is the system
        // wallpaper picker.
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        ImageView wallpaper = activity.findViewById(R.id.imageViewWallpaper);
        assertNull(wallpaper.getDrawable());
        // What the simulated device reports as its current wallpaper from now on.
        DeviceWallpaper.wallpaper = new ColorDrawable(Color.GREEN);
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // The storage permission was refused during start(), so an OK result leaves the picture
        // empty.
        assertNull(wallpaper.getDrawable());
        // After the grant, a second pick is needed; the first result is not replayed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadow.clickMenuItem(R.id.item_set_wallpaper);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertSame(DeviceWallpaper.wallpaper, wallpaper.getDrawable());
    }

    // batteryLVLset's bands at their edges: 5 -> bat5, 6 -> bat10, 100 -> bat100; 101 and 0
    // match none and leave the picture hidden
    @Test
    public void batteryBandsAtTheirEdges() {
        MainActivity activity = start();
        ImageView battery = activity.findViewById(R.id.batteryLVL);
        View background = activity.findViewById(R.id.midFrameLayout);
        // Each pair is {battery level, expected bar width in pixels}, and -1 means the picture
        // stays hidden. The widths 5, 10 and 100 match the band pictures bat5, bat10 and bat100.
        int[][] cases = {{5, 5}, {6, 10}, {100, 100}, {101, -1}, {0, -1}};
        for (int[] c : cases) {
            Device.battery(c[0]);
            // Hiding and showing the menu makes the screen redraw with the new level; idle after
            // each tap lets the animation end.
            background.performClick();
            idle();
            background.performClick();
            idle();
            if (c[1] < 0) {
                assertEquals("level " + c[0], View.INVISIBLE, battery.getVisibility());
            } else {
                assertEquals("level " + c[0], View.VISIBLE, battery.getVisibility());
                assertEquals("level " + c[0], c[1], barWidth(battery));
            }
        }
    }

    /**
     * Renders the battery PictureDrawable into a bitmap and counts opaque pixels along the middle
     * row from the left edge until the first transparent one. For bat10 this gives 10; a gap in
     * the bar would end the count early.
     */
    private static int barWidth(ImageView battery) {
        Picture picture = ((PictureDrawable) battery.getDrawable()).getPicture();
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPicture(picture);
        int width = 0;
        while (width < bitmap.getWidth() && bitmap.getPixel(width, bitmap.getHeight() / 2) != 0) {
            width++;
        }
        return width;
    }

    // Flings that match no state change nothing: left, up and down in the left panel; left, right
    // and up in the top panel; left, right and down in the bottom panel; any while the menu
    // animates (666) or is hidden (0)
    @Test
    public void flingsThatMatchNoStateChangeNothing() {
        MainActivity activity = start();
        // ignored[i] lists the flings that must leave open panel i unchanged. open[i] and close[i]
        // are the flings that enter that panel and leave it.
        int[][][] ignored = {{LEFT, UP, DOWN}, {LEFT, RIGHT, UP}, {LEFT, RIGHT, DOWN}};
        int[][] open = {LEFT, UP, DOWN}, close = {RIGHT, DOWN, UP};
        for (int panel = 0; panel < 3; panel++) {
            fling(activity, open[panel]);
            int state = activity.menuVisible;
            // Panel 0, 1 and 2 (left, top, bottom) give states 2, 3 and 4.
            assertEquals(panel + 2, state);
            for (int[] direction : ignored[panel]) {
                fling(activity, direction);
                assertEquals(state, activity.menuVisible);
            }
            fling(activity, close[panel]);
            assertEquals(1, activity.menuVisible);
            // Lets the closing animation end before the next panel is opened.
            idle();
        }
        // Opening the bottom panel already launched the browser chooser. Clearing the queue makes
        // the final assertNull about the flings below only.
        shadowOf(activity).clearNextStartedActivities();
        // The tap starts the hide animation, so the loop sees 666 first and, after idle, 0.
        activity.findViewById(R.id.midFrameLayout).performClick();
        for (int state : new int[]{666, 0}) {
            assertEquals(state, activity.menuVisible);
            for (int[] direction : new int[][]{LEFT, RIGHT, UP, DOWN}) {
                fling(activity, direction);
                assertEquals(state, activity.menuVisible);
            }
            idle();
        }
        // No fling in state 666 or 0 launched anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // a slot whose app is no longer installed shows its plus picture, and a tap opens the picker
    @Test
    public void slotOfRemovedAppOffersPicker() {
        // Slot 3 is stored before start, pointing at a package that is not installed.
        RuntimeEnvironment.getApplication().getSharedPreferences("Left_Menu_App", Context.MODE_PRIVATE).edit().putString("3", "org.example.gone").commit();
        MainActivity activity = start();
        ImageView slot = activity.findViewById(R.id.leftMenu3);

        fling(activity, LEFT);
        assertTrue(slot.getDrawable() instanceof PictureDrawable);
        slot.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.list));
    }
}
