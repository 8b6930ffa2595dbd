package ru.pelvanex.c702622x.azamirdev.minl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import stubs.sites.Sites;

// The catalog, read from the stand-in sites (stubs/sites)
@RunWith(RobolectricTestRunner.class)
public class AnimeActivityTest {

    @Before
    public void startSites() throws Exception {
        // Sites start before every test, because the catalog loads its first page as soon as it
        // opens.
        Sites.start();
    }

    @After
    public void giveNetworkBack() {
        // Tests hold the network back, so it is turned on again after each one to keep it from
        // staying off for the next.
        DeviceNetwork.network(true);
    }

    // the drawer's catalog entry (R.id.drawerAnimeButton or drawerMovieButton) opens it
    private ActivityController<AnimeActivity> open(int entry) {
        // Built without an intent; the button's click starts AnimeActivity with the mode extra,
        // and that intent is what gets built.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(entry).performClick();
        return Robolectric.buildActivity(AnimeActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean rows(ListView list, int count) {
        // Waits for an adapter and this exact count; false after ten seconds, including when the
        // count overshoots.
        return Device.idleUntil(() -> list.getAdapter() != null && list.getCount() == count);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    // drags the list up a screen at a time, as a finger does, until its last row shows (at least
    // once, so that a list already at its end is dragged too)
    private static void scrollToEnd(ListView list) {
        // At most 20 drags, so a list that never reaches its end still returns.
        for (int drags = 0; drags < 20 && (drags == 0 || list.getLastVisiblePosition() < list.getCount() - 1); drags++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            float bottom = list.getHeight() - 5;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
            for (int i = 1; i <= 10; i++) {
                // From bottom up to y=5 in ten steps: a height of 805 gives bottom 800 and steps
                // of (800-5)/10 = 79.5 px.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, bottom - i * (bottom - 5) / 10, 0));
            }
            // the finger rests before it lifts: no fling
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 5, 0));
        }
    }

    // scrolls a list that stands at its catalog's end once more: its loader stays the same task
    private static void assertEndLoadsNothing(AnimeActivity activity, ListView list,
                                              Function<AnimeActivity, AsyncTask<?, ?, ?>> loader) {
        // The check is by identity: a new load puts a new task into the field, which assertSame
        // then catches.
        AsyncTask<?, ?, ?> task = loader.apply(activity);
        scrollToEnd(list);
        idle();
        assertSame(task, loader.apply(activity));
    }

    private static Intent tap(AnimeActivity activity, ListView list, int position) {
        // The item id passed is the position.
        list.performItemClick(row(list, position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    // Position 0 loads shikimori's first page (8 rows, progress bar while loading); positions
    // 1-4 load animevost's first page (10 rows) into the second list
    @Test
    public void animeSourcesFillTheirLists() {
        // With the network held, the first load stays running, so the progress bar can be seen;
        // countDown lets it go on.
        CountDownLatch network = DeviceNetwork.holdNetwork();
        AnimeActivity activity = open(R.id.drawerAnimeButton).get();
        assertEquals(View.VISIBLE, activity.animeProgressBar.getVisibility());
        network.countDown();

        // The load runs on a background thread, so rows waits for it and does not just idle the
        // looper.
        assertTrue(rows(activity.listView, 8));
        assertEquals(View.INVISIBLE, activity.animeProgressBar.getVisibility());
        View row = row(activity.listView, 0);
        assertEquals("Небесный кузнец", text(row, R.id.BI_textView));
        assertEquals("12 эп.", text(row, R.id.BI_textView2));
        assertEquals("TV Сериал", text(row, R.id.BI_textView3));
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.BI_imageView)).getDrawable()).getBitmap());

        for (int position = 1; position <= 4; position++) {
            // Each of positions 1-4 switches to the second list; its rows are counted once, after
            // the loop.
            activity.spinner.setSelection(position);
            idle();
            assertEquals(View.INVISIBLE, activity.listView.getVisibility());
            assertEquals(View.VISIBLE, activity.animeVostListView.getVisibility());
        }
        assertTrue(rows(activity.animeVostListView, 10));
        row = row(activity.animeVostListView, 0);
        assertEquals("Небесный кузнец / Sky Smith", text(row, R.id.BI_textView));
        assertEquals("Количество серий: 12 (24 мин.)", text(row, R.id.BI_textView2));
        assertEquals("Тип: ТВ", text(row, R.id.BI_textView3));
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.BI_imageView)).getDrawable()).getBitmap());
    }

    // Movie mode: position 0 loads domkino's first page (10 rows), the last row its
    // next page; the other positions only change the background
    @Test
    public void movieSourceFillsListOtherPositionsOnlyRecolour() {
        AnimeActivity activity = open(R.id.drawerMovieButton).get();
        ListView list = activity.animeVostListView;
        assertTrue(rows(list, 10));
        View row = row(list, 0);
        assertEquals("Дальний рейс", text(row, R.id.BI_textView));
        assertEquals("Время: 118 мин.", text(row, R.id.BI_textView2));
        assertEquals("Жанры: Драма, Приключения", text(row, R.id.BI_textView3));
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.BI_imageView)).getDrawable()).getBitmap());
        // Position 0 in movie mode shows a cyan background.
        assertEquals(Color.CYAN, ((ColorDrawable) activity.spinnerBackgroundLayout.getBackground()).getColor());

        scrollToEnd(list);
        assertTrue(rows(list, 20));
        assertEquals("Шахматист", text(row(list, 10), R.id.BI_textView));

        AnimeActivity.Domkino task = activity.domkinoTask;
        // Position 2 may only change the colour: the assertions below check that the task and the
        // 20 rows stay as they were.
        activity.spinner.setSelection(2);
        idle();
        assertEquals(0, ((ColorDrawable) activity.spinnerBackgroundLayout.getBackground()).getColor());
        assertSame(task, activity.domkinoTask);
        assertEquals(20, list.getCount());
    }

    // Reaching the last row loads the source's next page and appends it; after a part-filled
    // page (the catalog's end) nothing more is asked
    @Test
    public void lastRowAppendsNextPage() {
        AnimeActivity activity = open(R.id.drawerAnimeButton).get();
        assertTrue(rows(activity.listView, 8));
        scrollToEnd(activity.listView);
        // Checked right after the drag, before any idle, while the next page is still loading.
        assertEquals(View.VISIBLE, activity.animeProgressBar.getVisibility());
        assertTrue(rows(activity.listView, 16));
        assertEquals("Бумажный дракон", text(row(activity.listView, 8), R.id.BI_textView));

        activity.spinner.setSelection(1);
        idle();
        assertTrue(rows(activity.animeVostListView, 10));
        scrollToEnd(activity.animeVostListView);
        assertEquals(View.VISIBLE, activity.animeVostProgressBar.getVisibility());
        assertTrue(rows(activity.animeVostListView, 20));
        assertEquals("Ночной рынок / Night Market", text(row(activity.animeVostListView, 10), R.id.BI_textView));
        scrollToEnd(activity.animeVostListView);
        // 23 = 20 + 3: a page with fewer than 10 rows marks the catalog's end.
        assertTrue(rows(activity.animeVostListView, 23));
        assertEndLoadsNothing(activity, activity.animeVostListView, a -> a.animeVostTask);
        assertEquals(23, activity.animeVostListView.getCount());
    }

    // A row's tap opens the browser on its page ("https:" + shikimori's "//..." href)
    @Test
    public void rowTapOpensBrowser() {
        AnimeActivity activity = open(R.id.drawerAnimeButton).get();
        assertTrue(rows(activity.listView, 8));
        Intent browser = tap(activity, activity.listView, 1);
        assertEquals(AnimeWebActivity.class.getName(), browser.getComponent().getClassName());
        // shikimori gives "//play.shikimori.org/...", which is prefixed with "https:".
        assertEquals("https://play.shikimori.org/animes/102-lunnaya-pochta", browser.getStringExtra("url"));
        assertEquals("Лунная почта", browser.getStringExtra("url_name"));

        activity.spinner.setSelection(1);
        idle();
        assertTrue(rows(activity.animeVostListView, 10));
        browser = tap(activity, activity.animeVostListView, 1);
        assertEquals("http://animevost.org/tip/tv/2002-moon-mail.html", browser.getStringExtra("url"));
        assertEquals("Лунная почта / Moon Mail", browser.getStringExtra("url_name"));
    }

    // turns the device: the activity is made anew (and shown, as the system does) with the old
    // one's saved state and retained loader
    private static AnimeActivity rotate(ActivityController<AnimeActivity> controller) {
        // A copy of the current configuration, with its orientation flipped so configurationChange
        // makes a new activity.
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config).visible();
        idle();
        return controller.get();
    }

    // After a rotation the rows, pictures and page counter are kept and a tap still opens the
    // browser; a load running at a rotation is handed to the new instance; paging goes on
    @Test
    public void rotationKeepsRowsAndHandsOverLoad() {
        ActivityController<AnimeActivity> controller = open(R.id.drawerAnimeButton);
        assertTrue(rows(controller.get().listView, 8));

        AnimeActivity activity = rotate(controller);
        assertEquals(8, activity.listView.getCount());
        assertNotNull(activity.animeList.get(7).bitmap);
        // page holds the next page to ask for: 2 after one page, and 4 after three at the end.
        assertEquals(2, activity.page);
        assertEquals("https://play.shikimori.org/animes/101-nebesnyi-kuznec",
                tap(activity, activity.listView, 0).getStringExtra("url"));

        // With the network held, the load is still running at the rotation and is released only
        // once the new instance exists.
        CountDownLatch network = DeviceNetwork.holdNetwork();
        scrollToEnd(activity.listView);
        activity = rotate(controller);
        network.countDown();
        assertTrue(rows(activity.listView, 16));
        assertEquals("Бумажный дракон", text(row(activity.listView, 8), R.id.BI_textView));
        assertEquals(View.INVISIBLE, activity.animeProgressBar.getVisibility());

        scrollToEnd(activity.listView);
        // 20 = 16 + 4: the third page is part-filled, so it is the catalog's end.
        assertTrue(rows(activity.listView, 20));

        // the catalog's end, before and after a rotation there: no further load, and the page
        // counter stands past the end
        assertEndLoadsNothing(activity, activity.listView, a -> a.animeLoadTask);
        activity = rotate(controller);
        assertEndLoadsNothing(activity, activity.listView, a -> a.animeLoadTask);
        assertEquals(20, activity.listView.getCount());
        assertEquals(4, activity.page);
        assertNotNull(activity.animeList.get(19).bitmap);

        // the pictures go across with the retained loader, not in the size-limited saved state
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Only top-level values are checked; a Bitmap nested in a Bundle or list would go unseen.
        for (String key : state.keySet()) {
            assertFalse(key, state.get(key) instanceof Bitmap);
        }
    }

    // Second list (animevost, domkino): a page that comes in after a rotation shows in the new
    // instance, and its last row then starts the next load there
    @Test
    public void secondListPagesOnAfterRotation() {
        pagesOnAfterRotation(open(R.id.drawerAnimeButton), 1, a -> a.animeVostTask);
        // Anime mode pages its second list at position 1 (animevost), movie mode at position 0
        // (domkino).
        pagesOnAfterRotation(open(R.id.drawerMovieButton), 0, a -> a.domkinoTask);
    }

    private static void pagesOnAfterRotation(ActivityController<AnimeActivity> controller, int position,
                                             Function<AnimeActivity, AsyncTask<?, ?, ?>> loader) {
        controller.get().spinner.setSelection(position);
        idle();
        assertTrue(rows(controller.get().animeVostListView, 10));
        CountDownLatch network = DeviceNetwork.holdNetwork();
        scrollToEnd(controller.get().animeVostListView);
        AnimeActivity activity = rotate(controller);
        network.countDown();
        assertTrue(rows(activity.animeVostListView, 20));
        AsyncTask<?, ?, ?> task = loader.apply(activity);
        scrollToEnd(activity.animeVostListView);
        // A new task shows that the new instance started the next load, once the load it was
        // handed had finished.
        assertNotSame(task, loader.apply(activity));
        // The network is turned on again here because this runs twice within one test, and @After
        // comes only after both.
        DeviceNetwork.network(true);
    }
}
