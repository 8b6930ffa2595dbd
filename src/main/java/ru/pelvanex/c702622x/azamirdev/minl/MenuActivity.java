/*
 * Builds a grid of the device's launcher activities from the package manager and hands taps and
 * long presses to one listener that shares the same array, package manager and both preference
 * files. A category choice arrives through a CREATE_APP_SETTING event, whose two parameters are
 * the package name and the dialog title, and is stored in "app_type" keyed by package name. Two
 * buttons start AnimeActivity with the "intent" extra set to "anime" or "movie".
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.pelvanex.c702622x.events.Event;
import ru.pelvanex.c702622x.events.lEventHandler;

/**
 * App drawer: every launcher app sorted by label. A tap launches the app, a long press lets the
 * user pick its category in "app_type", and two buttons open the anime and movie catalogs.
 */
public class MenuActivity extends Activity {

    /**
     * One app of the drawer.
     */
    public static class Pac extends AppAdapter {
    }

    // the categories MainActivity writes to "app_type"
    final String[] CATEGORIES = new String[]{"phone", "internet", "game", "gallery", "map", "calculator", "study", "config"};

    /**
     * Grid position n draws pacs[n], and the listener gets this same array, so the two must agree
     * on order.
     */
    Pac[] pacs;
    PackageManager pm;
    SharedPreferences appSettings;
    SharedPreferences fastIcon;
    GridView drawerGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        pm = getPackageManager();
        appSettings = getSharedPreferences("app_type", Context.MODE_PRIVATE);
        fastIcon = getSharedPreferences("fast_icon", Context.MODE_PRIVATE);
        drawerGrid = (GridView) findViewById(R.id.drawerGridView);

        // The listener below is handed the pacs reference, so the array must be filled and sorted
        // before that constructor runs.
        loadPacs();

        DrawerClickListner listener = new DrawerClickListner(this, pacs, pm, appSettings, fastIcon);
        drawerGrid.setOnItemClickListener(listener);
        drawerGrid.setOnItemLongClickListener(listener);

        MyCustom.getInstance().addEventListener(Event.CREATE_APP_SETTING, new lEventHandler() {
            @Override
            public void callback(Event event) {
                // Both event parameters are cast to String: the first is the package name that
                // keys the stored category, the second is only the dialog title.
                createAppSetting((String) event.getParams(), (String) event.getSecondParams());
            }
        });

        findViewById(R.id.drawerAnimeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCatalog("anime");
            }
        });
        findViewById(R.id.drawerMovieButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCatalog("movie");
            }
        });
    }

    private void loadPacs() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(mainIntent, 0);

        // There is one entry per resolved activity, so an app with two launcher activities shows
        // twice under one package name; no results give an empty grid.
        pacs = new Pac[infos.size()];
        for (int i = 0; i < infos.size(); i++) {
            pacs[i] = new Pac();
            pacs[i].icon = infos.get(i).loadIcon(pm);
            pacs[i].label = infos.get(i).loadLabel(pm).toString();
            pacs[i].name = infos.get(i).activityInfo.packageName;
        }
        // The sort runs before the adapter is created, so the rows and the listener see the final
        // positions.
        new SortApps().exchange_sort(pacs);

        drawerGrid.setAdapter(new ArrayAdapter<Pac>(this, R.layout.list_item, pacs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is; only its icon and label are reset below.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.list_item, null);
                }
                ((ImageView) convertView.findViewById(R.id.item_app_icon)).setImageDrawable(pacs[position].icon);
                ((TextView) convertView.findViewById(R.id.item_app_label)).setText(pacs[position].label);
                return convertView;
            }
        });
    }

    /**
     * Asks for the category of one app and stores the choice under its package name.
     */
    private void createAppSetting(final String packageName, String label) {
        new AlertDialog.Builder(this)
                .setTitle(label)
                .setItems(CATEGORIES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index of the tapped item selects the category, so the third item
                        // stores "game". A later choice overwrites the earlier one.
                        appSettings.edit().putString(packageName, CATEGORIES[which]).apply();
                    }
                })
                .show();
    }

    private void openCatalog(String type) {
        // Both catalogs open the same activity; only the "intent" extra tells them apart.
        Intent intent = new Intent(this, AnimeActivity.class);
        intent.putExtra("intent", type);
        startActivity(intent);
    }
}
