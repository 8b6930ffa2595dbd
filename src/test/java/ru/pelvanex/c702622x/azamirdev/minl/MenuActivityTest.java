/*
 * Checks MenuActivity, the app drawer, with three apps installed before each test. A tap launches
 * the app and records it as the latest recent app of its category: fast_icon is updated from the
 * category stored in app_type. A long press stores a chosen category in app_type, and two buttons
 * open AnimeActivity with an "intent" extra naming the catalog. The grid is read through its
 * adapter, which builds each row fresh.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Set anew by setUp for each test, after the apps are installed, so the grid lists them.
     */
    MenuActivity activity;
    GridView grid;

    @Before
    public void setUp() {
        // Labels of mixed case; sorted with case ignored, they come out Apple, mango, zebra.
        Device.installApp("org.example.zebra", "zebra");
        Device.installApp("org.example.apple", "Apple");
        Device.installApp("org.example.mango", "mango");
        activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.drawerGridView);
    }

    /**
     * Builds the row at a position through the adapter and returns its label, so the order can be
     * read without laying out the grid.
     */
    private String label(int position) {
        TextView text = (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_app_label);
        return text.getText().toString();
    }

    // D1: the launcher apps sorted by label, case ignored; a tap launches the app and puts it
    // first among the recent apps of its category
    @Test
    public void listsAppsSortedAndLaunchesTappedApp() {
        SharedPreferences appType = activity.getSharedPreferences("app_type", Context.MODE_PRIVATE);
        // mango is given the game category, and zebra is already the first recent game.
        appType.edit().putString("org.example.mango", "game").commit();
        SharedPreferences fastIcon = activity.getSharedPreferences("fast_icon", Context.MODE_PRIVATE);
        fastIcon.edit().putString("firstGameApp", "org.example.zebra").commit();

        int apps = grid.getAdapter().getCount();
        // At least three, since the device may list other launcher apps besides the installed
        // ones.
        assertTrue(apps >= 3);
        for (int i = 1; i < apps; i++) {
            assertTrue(label(i - 1).compareToIgnoreCase(label(i)) <= 0);
        }
        int mango = 0;
        while (!label(mango).equals("mango")) {
            mango++;
        }

        // A click on mango's row, found by label.
        grid.performItemClick(grid.getAdapter().getView(mango, null, grid), mango, mango);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.mango", started.getComponent().getPackageName());
        // The recent-app update has not finished when the click returns, so the test waits for
        // mango to be first and zebra to be moved down to twoGameApp.
        assertTrue(Device.idleUntil(() -> "org.example.mango".equals(fastIcon.getString("firstGameApp", ""))
                && "org.example.zebra".equals(fastIcon.getString("twoGameApp", ""))));
    }

    // D2: a long press asks for the app's category and stores the choice
    @Test
    public void longPressStoresChosenCategory() {
        int position = 0;
        // Calls the listener directly on row 0. The dialog title shows that this row is Apple, the
        // first label in sorted order.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(position, null, grid), position, position);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Apple", shadowOf(dialog).getTitle().toString());
        ListView categories = dialog.getListView();
        // Eight categories are offered; index 3 is "gallery", and picking it writes that string
        // for the app's package.
        assertEquals(8, categories.getAdapter().getCount());
        assertEquals("gallery", categories.getAdapter().getItem(3));
        shadowOf(categories).performItemClick(3);

        assertEquals("gallery", activity.getSharedPreferences("app_type", Context.MODE_PRIVATE)
                .getString("org.example.apple", ""));
    }

    // D3: the two catalog entries
    @Test
    public void catalogEntriesOpenAnimeActivity() {
        activity.findViewById(R.id.drawerAnimeButton).performClick();
        Intent anime = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimeActivity.class.getName(), anime.getComponent().getClassName());
        // The catalog is chosen by the "intent" extra: "anime" here, "movie" for the second
        // button.
        assertEquals("anime", anime.getStringExtra("intent"));

        activity.findViewById(R.id.drawerMovieButton).performClick();
        assertEquals("movie", shadowOf(activity).getNextStartedActivity().getStringExtra("intent"));
    }
}
