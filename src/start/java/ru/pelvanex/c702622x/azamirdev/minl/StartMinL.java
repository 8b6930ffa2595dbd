package ru.pelvanex.c702622x.azamirdev.minl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.sites.Sites;

/**
 * MinL's start on its host: Robolectric starts the home screen the way the launcher does, on a
 * device with a few apps installed, then prints what the screen shows and writes screenshots to
 * target/minl-tutorial.png (the first start's tutorial) and target/minl-home.png (after it), and
 * the categories that the first start read from the app store. The web sites and the app store
 * are the stand-in in stubs/sites, started here.
 * Run: mvn -q test -Dtest=StartMinL#start
 *
 * catalog() goes on as a user does: home screen, right swipe, the app drawer's Anime entry, the
 * catalog; it prints the rows shown and writes target/minl-catalog.png.
 * Run: mvn -q test -Dtest=StartMinL#catalog
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartMinL {

    /**
     * Package name and label of each app; start prints the category stored for each package.
     */
    static final String[][] APPS = {
            {"org.example.calculator", "Calculator"}, {"org.example.browser", "Browser"},
            {"org.example.gallery", "Gallery"}, {"org.example.maps", "Maps"},
            {"org.example.football", "Football"}};

    private static MainActivity home() throws Exception {
        // Sites start before the activity because the first start reads categories from the app
        // store.
        Sites.start();
        for (String[] app : APPS) {
            // Apps and battery are set before the launch so the first start sees them.
            Device.installApp(app[0], app[1]);
        }
        Device.battery(80);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Two seconds of looper time for work posted during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Each click moves the tutorial on a page; the loop ends once R.id.sabak is no longer visible.
     */
    private static void closeTutorial(MainActivity activity) {
        View next = activity.findViewById(R.id.sabakBtn);
        while (activity.findViewById(R.id.sabak).getVisibility() == View.VISIBLE) {
            next.performClick();
        }
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = home();

        View root = activity.getWindow().getDecorView();
        System.out.println("MinL home screen shows, under the first start's tutorial:");
        print(root, "  ");
        screenshot(activity, "target/minl-tutorial.png");

        // the user steps through the tutorial's five pages and closes it
        closeTutorial(activity);
        System.out.println("MinL home screen shows:");
        print(root, "  ");
        screenshot(activity, "target/minl-home.png");

        SharedPreferences categories = activity.getSharedPreferences("app_type", Context.MODE_PRIVATE);
        // Waits up to ten seconds for "category thread" to read "done"; the result is not checked,
        // so after a timeout whatever is stored gets printed.
        Device.idleUntil(() -> "done".equals(categories.getString("category thread", "")));
        System.out.println("First start's app categories (\"category thread\": "
                + categories.getString("category thread", "") + "):");
        for (String[] app : APPS) {
            // "-" marks an app with no stored category.
            System.out.println("  " + app[1] + " (" + app[0] + "): " + categories.getString(app[0], "-"));
        }
    }

    @Test
    public void catalog() throws Exception {
        MainActivity home = home();
        closeTutorial(home);

        // a right swipe on the home screen: the circles fade out and the app drawer opens
        View screen = home.findViewById(R.id.midFrameLayout);
        // The swipe: down at x=20, five moves of 60 px each to x=320 at 10 ms apart, up at 60 ms,
        // all with downTime t and at mid height.
        long t = SystemClock.uptimeMillis();
        float y = screen.getHeight() / 2f;
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 5; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 20 + 60 * i, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 320, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric does not start the activity the swipe asks for; its intent is read here and
        // the activity is built from it.
        Intent drawer = shadowOf(home).getNextStartedActivity();
        System.out.println("Home screen, right swipe: " + drawer.getComponent().getShortClassName() + " starts");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, drawer).setup().get();

        // the drawer's Anime entry opens the catalog, which loads its first page
        menu.findViewById(R.id.drawerAnimeButton).performClick();
        Intent anime = shadowOf(menu).getNextStartedActivity();
        System.out.println("App drawer, Anime: " + anime.getComponent().getShortClassName() + " starts");
        AnimeActivity catalog = Robolectric.buildActivity(AnimeActivity.class, anime).setup().get();
        // The catalog fills its list from a background load, so rows are read only once an adapter
        // is set.
        Device.idleUntil(() -> catalog.listView.getAdapter() != null);

        ListView rows = catalog.listView;
        System.out.println("MinL catalog (" + catalog.spinner.getSelectedItem() + ") shows "
                + rows.getCount() + " rows:");
        for (int i = 0; i < rows.getCount(); i++) {
            // A null convertView makes getView build a new row for every position, including rows
            // off screen.
            View row = rows.getAdapter().getView(i, null, rows);
            System.out.println("  " + ((TextView) row.findViewById(R.id.BI_textView)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.BI_textView2)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.BI_textView3)).getText());
        }
        screenshot(catalog, "target/minl-catalog.png");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: Bitmap.createBitmap throws for a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the window as the screen shows it, once the views' animations have run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Invalidate, then let 100 ms run, so the redraw lands before the copy.
        invalidate(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The callback is empty; the idle that follows runs the copy into bitmap before the file
        // is written.
        PixelCopy.request(activity.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Redraws every view; an animation that has run to its end is taken off its view first, as
     * the next frame on a device does (views that share one animation object keep it otherwise).
     */
    private static void invalidate(View view) {
        // Only an animation that has ended is cleared; a running one keeps its view.
        if (view.getAnimation() != null && view.getAnimation().hasEnded()) {
            view.clearAnimation();
        }
        view.invalidate();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                invalidate(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with its whole subtree. indent is passed on
        // unchanged, so all lines share one indent.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
