/*
 * Shows paged catalog lists scraped from web pages with Jsoup, in one of two modes chosen by the
 * launching intent: "anime" offers two lists from two sites, and "movie" offers a third site's
 * loader that fills the second list. A spinner picks which list and loader is active. Each
 * AsyncTask loader fetches one page in the background and downloads every entry's icon; on the UI
 * thread it then appends the entries to a shared list, rebuilds the adapter and attaches click and
 * scroll listeners, and scrolling to the end starts the next page. Across a rotation, row text
 * goes into the saved Bundle, while tasks and rows with their bitmaps travel in a retained
 * ThreadLoader. Tapping a row opens AnimeWebActivity with the row's url and title.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * State shared by the lifecycle methods and the inner loaders. page and pageVost choose which page
 * a loader fetches, the two lists are appended to by loaders, and the task fields let the scroll
 * listeners avoid starting a second load of the same kind while one runs.
 */
public class AnimeActivity extends AppCompatActivity {

    Spinner spinner;
    /**
     * Colored by spinner position: cyan for position 0, magenta for anime position 1, and 0, fully
     * transparent, for the rest.
     */
    LinearLayout spinnerBackgroundLayout;

    /**
     * Shows animeList, the AnimeLoad rows; only anime mode's spinner position 0 makes it visible.
     */
    ListView listView;

    /**
     * Shows animeVostList. It serves AnimeVost in anime mode and Domkino in movie mode, so those
     * two loaders share this view, its adapter, its progress bar and pageVost.
     */
    ListView animeVostListView;

    /**
     * Next page for AnimeLoad, starting at 1. onCreate restores it from the value
     * onSaveInstanceState computed, and the scroll listeners set it just before executing a task,
     * because doInBackground reads the field when it runs.
     */
    int page = 1;
    /**
     * Next page for AnimeVost and Domkino, kept by the same rules as page but with 10 rows per
     * page.
     */
    int pageVost = 1;

    /**
     * The first bar counts up to 8 entries of one AnimeLoad page; the second counts up to 10 for
     * an AnimeVost or Domkino page.
     */
    ProgressBar animeProgressBar;
    ProgressBar animeVostProgressBar;

    /**
     * Rows the adapters display. Loaders append to them only in onPostExecute, on the UI thread,
     * and the retain step hands these same lists to the next instance for their bitmaps.
     */
    List<AnimePac> animeList = new ArrayList<>();
    List<AnimePac> animeVostList = new ArrayList<>();
    /**
     * Null until the first onPostExecute or onRestoreInstanceState builds one; each of those
     * replaces the adapter with a new one over the whole list, and the scroll listeners read its
     * count.
     */
    ArrayAdapter<AnimePac> adapter = null;
    ArrayAdapter<AnimePac> adapterVost = null;
    /**
     * Latest loader of each kind. A scroll listener starts a new one only once the current one
     * reports FINISHED, and onRetainCustomNonConfigurationInstance puts them into the
     * ThreadLoader.
     */
    AnimeLoad animeLoadTask;
    AnimeVost animeVostTask;
    Domkino domkinoTask;
    ProgressDialog mProgressDialog = null;

    /**
     * Null on a first start; after a rotation it is the loader retained by the previous instance,
     * through which the start methods reuse running or finished tasks instead of fetching again.
     */
    ThreadLoader threadLoader;

    /**
     * Mode set in onCreate, "anime" or "movie"; saving, retaining and restoring all branch on it.
     */
    String activity_type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent receivedIntent = getIntent();

        // The "intent" extra selects the mode; both modes use the same layout and views and differ
        // only in the spinner's entries and what each position starts.
        if (receivedIntent.getStringExtra("intent").equals("anime")) {
            // Restores the next page numbers saved earlier. Bundle.getInt gives 0 for a missing
            // key, and movie mode saves no "page", so page reads back as 0 there, where only
            // pageVost is used.
            if (savedInstanceState != null){
                page = savedInstanceState.getInt("page");
                pageVost = savedInstanceState.getInt("pageVost");
            }
            setContentView(R.layout.activity_anime);
            activity_type = "anime";

            spinner = (Spinner) findViewById(R.id.animeSpinner);
            spinnerBackgroundLayout = (LinearLayout)findViewById(R.id.spinnerBackgroundLayout);

            // The spinner lists the anime_list array; the listener's positions index into it.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.anime_list,
                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            listView = (ListView) findViewById(R.id.AnimeListView);
            animeVostListView = (ListView) findViewById(R.id.AnimeVostListView);
            animeProgressBar = (ProgressBar) findViewById(R.id.animeProgressBar);
            animeVostProgressBar = (ProgressBar) findViewById(R.id.animeVostProgressBar);

            // Read before the spinner reports any selection, because the listener below passes
            // this field to the start methods; it is the object that
            // onRetainCustomNonConfigurationInstance returned, or null when there was none.
            threadLoader = (ThreadLoader) getLastCustomNonConfigurationInstance();

            // A Spinner reports its initial selection after layout, so position 0's loader starts
            // without a tap; each later change calls the matching start method again.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {

                    // Positions 1 to 4 all call startAnimeVost, which reuses the one AnimeVost
                    // task and list, so they show the same rows and differ only in background
                    // color.
                    switch (selectedItemPosition) {
                        case 0: {
                            startAnime(threadLoader);
                            spinnerBackgroundLayout.setBackgroundColor(Color.CYAN);
                            break;
                        }
                        case 1: {
                            startAnimeVost(threadLoader);
                            spinnerBackgroundLayout.setBackgroundColor(Color.MAGENTA);
                            break;
                        }
                        case 2: {
                            startAnimeVost(threadLoader);
                            spinnerBackgroundLayout.setBackgroundColor(0);
                            break;
                        }
                        case 3: {
                            startAnimeVost(threadLoader);
                            spinnerBackgroundLayout.setBackgroundColor(0);
                            break;
                        }
                        case 4: {
                            startAnimeVost(threadLoader);
                            spinnerBackgroundLayout.setBackgroundColor(0);
                            break;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }


            });

        }

        // Same setup for the movie list; here only position 0 loads anything, Domkino into the
        // second list, and positions 1 to 3 just clear the background.
        if (receivedIntent.getStringExtra("intent").equals("movie")) {
            if (savedInstanceState != null){
                page = savedInstanceState.getInt("page");
                pageVost = savedInstanceState.getInt("pageVost");
            }
            setContentView(R.layout.activity_anime);
            activity_type = "movie";

            spinner = (Spinner) findViewById(R.id.animeSpinner);
            spinnerBackgroundLayout = (LinearLayout)findViewById(R.id.spinnerBackgroundLayout);

            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.movie_list,
                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            listView = (ListView) findViewById(R.id.AnimeListView);
            animeVostListView = (ListView) findViewById(R.id.AnimeVostListView);
            animeProgressBar = (ProgressBar) findViewById(R.id.animeProgressBar);
            animeVostProgressBar = (ProgressBar) findViewById(R.id.animeVostProgressBar);

            // As in anime mode, read before the first selection so startDomkino can reuse a
            // retained Domkino.
            threadLoader = (ThreadLoader) getLastCustomNonConfigurationInstance();

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {

                    switch (selectedItemPosition) {
                        case 0: {
                            startDomkino(threadLoader);
                            spinnerBackgroundLayout.setBackgroundColor(Color.CYAN);
                            break;
                        }
                        case 1: {
                            spinnerBackgroundLayout.setBackgroundColor(0);
                            break;
                        }
                        case 2: {
                            spinnerBackgroundLayout.setBackgroundColor(0);
                            break;
                        }
                        case 3: {
                            spinnerBackgroundLayout.setBackgroundColor(0);
                            break;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }


            });
        }
    }

    /**
     * Shows the first list and starts or reuses an AnimeLoad. From the spinner the argument is the
     * threadLoader field itself, so the else branch can read the same object through the field.
     */
    public void startAnime(ThreadLoader savedThreadLoader) {
        animeVostListView.setVisibility(View.INVISIBLE);
        animeVostProgressBar.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        Log.d(" case ", "startAnime");

        if (savedThreadLoader == null) {
            // execute runs onPreExecute on this thread before returning. activity is still null
            // then, so onPreExecute falls back to this instance, and link afterwards sets the same
            // one.
            animeLoadTask = new AnimeLoad();
            animeLoadTask.execute();
            animeLoadTask.link(this);

            // A loader is created only when none was retained; it records this task as asyncTask1
            // for the retain step.
            threadLoader = new ThreadLoader();
            threadLoader.setFirstAssynk(animeLoadTask);

            Log.d(" case ", "startAnime if1");
        } else {

            // A retained loader can be empty, for example when the previous instance started no
            // task, and then a fresh task is started and recorded in it.
            if (threadLoader.asyncTask1 == null) {
                animeLoadTask = new AnimeLoad();
                animeLoadTask.execute();
                animeLoadTask.link(this);
                threadLoader.setFirstAssynk(animeLoadTask);
                Log.d(" case ", "startAnime TASK NULL CREATE thread");
            }

            // Holds in both cases after the step above. A retained task that is still running is
            // relinked here, so its onPostExecute writes to this instance's views.
            if (threadLoader.asyncTask1 != null) {
                animeLoadTask = threadLoader.asyncTask1;
                animeLoadTask.link(this);
                Log.d(" case ", "startAnime if2");
            }

            // A task that finished before the rotation will not run onPostExecute again, so
            // nothing else would hide this bar; its rows come back through onRestoreInstanceState
            // instead.
            if (animeLoadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                animeLoadTask.link(this);
                animeProgressBar.setVisibility(View.INVISIBLE);
                Log.d(" case ", "startAnime if3");
            }

            Log.d(" case ", "startAnime else");

        }
    }

    /**
     * Same start-or-reuse scheme as startAnime for the second list. A new loader is made only when
     * the field was null; otherwise asyncTask2 is filled in or reused.
     */
    public void startAnimeVost(ThreadLoader savedThreadLoader) {
        listView.setVisibility(View.INVISIBLE);
        animeProgressBar.setVisibility(View.INVISIBLE);
        animeVostListView.setVisibility(View.VISIBLE);

        Log.d(" case ", "startVost");
        if (savedThreadLoader == null) {
            animeVostTask = new AnimeVost();
            animeVostTask.execute();
            animeVostTask.link(this);

            threadLoader = new ThreadLoader();
            threadLoader.setSecondAssynk(animeVostTask);

            Log.d(" case ", "startVost if1");
        } else {

            if (savedThreadLoader.asyncTask2 == null) {
                animeVostTask = new AnimeVost();
                animeVostTask.execute();
                animeVostTask.link(this);
                threadLoader.setSecondAssynk(animeVostTask);
                Log.d(" case ", "startVost ASSTASK = NULL");
            }

            if (savedThreadLoader.asyncTask2 != null) {
                // asyncTask2 is declared as a plain AsyncTask, so it is cast back; setSecondAssynk
                // only stores AnimeVost tasks there.
                animeVostTask = (AnimeVost) savedThreadLoader.asyncTask2;
                animeVostTask.link(this);
                Log.d(" case ", "startVost if2");
            }

            if (animeVostTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                animeVostTask.link(this);
                animeVostProgressBar.setVisibility(View.INVISIBLE);
            }
            Log.d(" case ", "startVost else");
        }
    }

    /**
     * Same scheme for Domkino, which uses the second list view and its progress bar, the ones
     * AnimeVost uses in anime mode.
     */
    public void startDomkino (ThreadLoader savedThreadLoader) {

        listView.setVisibility(View.INVISIBLE);
        animeProgressBar.setVisibility(View.INVISIBLE);
        animeVostListView.setVisibility(View.VISIBLE);

        if (savedThreadLoader == null) {
            domkinoTask = new Domkino();
            domkinoTask.execute();
            domkinoTask.link(this);

            threadLoader = new ThreadLoader();
            // With a Domkino argument this resolves to the overload that fills asyncTask3, not
            // asyncTask1, so the lookups below read asyncTask3.
            threadLoader.setFirstAssynk(domkinoTask);
        } else {

            if (savedThreadLoader.asyncTask3 == null) {
                domkinoTask = new Domkino();
                domkinoTask.execute();
                domkinoTask.link(this);
                threadLoader.setFirstAssynk(domkinoTask);
            }

            if (savedThreadLoader.asyncTask3 != null) {
                domkinoTask = (Domkino)savedThreadLoader.asyncTask3;
                domkinoTask.link(this);
            }

            if (domkinoTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                domkinoTask.link(this);
                animeVostProgressBar.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Writes each row's text fields under indexed keys such as title0 and title1, the list sizes
     * that onRestoreInstanceState uses as loop bounds, and the next page numbers that onCreate
     * reads back. Movie mode saves only the second list.
     */
    protected void onSaveInstanceState(Bundle outState) {

        if(activity_type.equals("anime")) {
            if (animeList!=null) {
                outState.putInt("listSize", animeList.size());
                // The next page is stored: with whole pages of 8, for example, 16 items gives
                // page 3. A part-filled page is the catalog's end, so 20 items gives page 4, past it.
                if(animeList.size()%8 == 0){
                    outState.putInt("page", animeList.size()/8+1);
                } else {
                    outState.putInt("page", animeList.size()/8+2);
                }

                for (int i = 0; i < animeList.size(); i++) {
                    outState.putString("title" + i, animeList.get(i).title);
                    outState.putString("icon" + i, animeList.get(i).icon);
                    outState.putString("type" + i, animeList.get(i).type);
                    outState.putString("number" + i, animeList.get(i).number);
                    outState.putString("url" + i, animeList.get(i).url);
                    // Bitmaps stay out of the Bundle, which the system limits in size. They go
                    // across a rotation with the ThreadLoader instead.
                }
            }

            if (animeVostList!=null) {
                outState.putInt("listVostSize", animeVostList.size());
                // Same rule with 10 items per page. For example, 30 items gives pageVost 4, and
                // 23 items gives 4.
                if(animeVostList.size()%10 == 0){
                    outState.putInt("pageVost", animeVostList.size()/10+1);
                } else {
                    outState.putInt("pageVost", animeVostList.size()/10+2);
                }

                // The Vost suffix keeps the second list's keys apart from the first list's in the
                // same Bundle.
                for (int i = 0; i < animeVostList.size(); i++) {
                    outState.putString("titleVost" + i, animeVostList.get(i).title);
                    outState.putString("iconVost" + i, animeVostList.get(i).icon);
                    outState.putString("typeVost" + i, animeVostList.get(i).type);
                    outState.putString("numberVost" + i, animeVostList.get(i).number);
                    outState.putString("urlVost" + i, animeVostList.get(i).url);
                }
            }
        }

        if(activity_type.equals("movie")) {

            if (animeVostList!=null) {
                outState.putInt("listVostSize", animeVostList.size());
                // Same page rule as anime mode: 10 full rows give pageVost 2, and 15 rows give 3.
                if(animeVostList.size()%10 == 0){
                    outState.putInt("pageVost", animeVostList.size()/10+1);
                } else {
                    outState.putInt("pageVost", animeVostList.size()/10+2);
                }

                for (int i = 0; i < animeVostList.size(); i++) {
                    outState.putString("titleVost" + i, animeVostList.get(i).title);
                    outState.putString("iconVost" + i, animeVostList.get(i).icon);
                    outState.putString("typeVost" + i, animeVostList.get(i).type);
                    outState.putString("numberVost" + i, animeVostList.get(i).number);
                    outState.putString("urlVost" + i, animeVostList.get(i).url);
                }
            }
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Called on a configuration change before this instance goes away; the next instance gets the
     * return value from getLastCustomNonConfigurationInstance in onCreate. It records whichever
     * tasks exist, creating a loader when the field is null.
     */
    public Object onRetainCustomNonConfigurationInstance () {

        if(activity_type.equals("anime")) {
            // With no task at all an empty loader is still returned, so the next instance's start
            // methods take their reuse branch and start fresh tasks there.
            if (animeLoadTask == null && animeVostTask == null) {
                threadLoader = new ThreadLoader();
            } else {

                if (animeLoadTask != null && animeVostTask == null) {
                    if (threadLoader == null) {
                        threadLoader = new ThreadLoader();
                        threadLoader.setFirstAssynk(animeLoadTask);
                    } else {
                        threadLoader.setFirstAssynk(animeLoadTask);
                    }
                } else if (animeVostTask != null && animeLoadTask == null) {
                    if (threadLoader == null) {
                        threadLoader = new ThreadLoader();
                        threadLoader.setSecondAssynk(animeVostTask);
                    } else {
                        threadLoader.setSecondAssynk(animeVostTask);
                    }
                } else if (animeLoadTask != null && animeVostTask != null) {
                    if (threadLoader == null) {
                        threadLoader = new ThreadLoader(animeLoadTask, animeVostTask);
                    } else {
                        threadLoader.setFirstAssynk(animeLoadTask);
                        threadLoader.setSecondAssynk(animeVostTask);
                    }
                }
            }
        }

        if(activity_type.equals("movie")) {
            if (animeLoadTask == null && domkinoTask == null) {
                threadLoader = new ThreadLoader();
            } else {

                if (animeLoadTask != null && domkinoTask == null) {
                    if (threadLoader == null) {
                        threadLoader = new ThreadLoader();
                        threadLoader.setFirstAssynk(animeLoadTask);
                    } else {
                        threadLoader.setFirstAssynk(animeLoadTask);
                    }
                } else if (domkinoTask != null && animeLoadTask == null) {
                    if (threadLoader == null) {
                        threadLoader = new ThreadLoader();
                        threadLoader.setFirstAssynk(domkinoTask);
                    } else {
                        threadLoader.setFirstAssynk(domkinoTask);
                    }
                } else if (animeLoadTask != null && domkinoTask != null) {
                    if (threadLoader == null) {
                        threadLoader = new ThreadLoader(animeLoadTask, animeVostTask);
                    } else {
                        threadLoader.setFirstAssynk(animeLoadTask);
                        threadLoader.setFirstAssynk(domkinoTask);
                    }
                }
            }
        }

        // The rows go with the loader, so that the next instance gets their bitmaps.
        threadLoader.animeList = animeList;
        threadLoader.animeVostList = animeVostList;
        return threadLoader;
    }

    /**
     * Runs after onCreate when a saved Bundle exists. It rebuilds the row lists from the saved
     * text and installs adapters and listeners on this instance's views, because the previous
     * instance's tasks set those on other views.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if(activity_type.equals("anime")) {

            animeList = new ArrayList<>();
            // listSize reads back as 0 when absent, which rebuilds an empty list.
            for (int i = 0; i < savedInstanceState.getInt("listSize"); i++) {
                AnimePac pac = new AnimePac();
                pac.title = savedInstanceState.getString("title" + i);
                pac.icon = savedInstanceState.getString("icon" + i);
                pac.type = savedInstanceState.getString("type" + i);
                pac.number = savedInstanceState.getString("number" + i);
                pac.url = savedInstanceState.getString("url" + i);
                // The bitmap comes from the retained loader's row at the same index. When the
                // system recreates the activity without one, the row shows no image.
                pac.bitmap = threadLoader == null ? null : threadLoader.animeList.get(i).bitmap;
                animeList.add(pac);
            }

            listView = (ListView) findViewById(R.id.AnimeListView);
            // getView fills a recycled row view when one is passed and inflates bottom_item only
            // when v is null, then sets the image and three text lines from the row at that
            // position.
            adapter = new ArrayAdapter<AnimePac>(this, R.layout.bottom_item, animeList) {
                @Override
                public View getView(int position, View v, ViewGroup parent) {
                    View initView = v;
                    if (initView == null)
                        initView = getLayoutInflater().inflate(R.layout.bottom_item, null);

                    ImageView imageView = (ImageView) initView.findViewById(R.id.BI_imageView);
                    imageView.setImageBitmap(animeList.get(position).bitmap);

                    TextView textView = (TextView) initView.findViewById(R.id.BI_textView);
                    Log.d(" abse ", animeList.get(position).title);
                    textView.setText(animeList.get(position).title);

                    TextView textView2 = (TextView) initView.findViewById(R.id.BI_textView2);
                    textView2.setText(animeList.get(position).number);

                    TextView textView3 = (TextView) initView.findViewById(R.id.BI_textView3);
                    textView3.setText(animeList.get(position).type);

                    return initView;
                }
            };

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intentAnime = new Intent(getApplicationContext(), AnimeWebActivity.class);

                    // The stored url is the raw "//..." href, so "https:" is prepended here as in
                    // the listener built in AnimeLoad.onPostExecute.
                    intentAnime.putExtra("url", "https:"+animeList.get(i).url);
                    intentAnime.putExtra("url_name", animeList.get(i).title);

                    startActivity(intentAnime);

                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    if (i == SCROLL_STATE_IDLE) {
                        // With 16 rows and no header or footer views, a last visible position of
                        // 15 meets 16 - 1, so stopping on the final row counts; the check runs
                        // only when scrolling comes to rest.
                        if (listView.getLastVisiblePosition() - listView.getHeaderViewsCount() -
                                listView.getFooterViewsCount() >= adapter.getCount() - 1) {
                            Log.d(" sos ", "last Item");
                            // A new page is requested only when the previous task has FINISHED.
                            // This keeps two loads from appending to animeList at the same time.
                            // The page advances only after a full page of 8. For example, 24
                            // items gives page 4. A partial page is the catalog's end, after
                            // which nothing more is requested.
                            if (animeLoadTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
                                    animeList.size()%8 == 0) {
                                page=animeList.size()/8+1;

                                // page was set above before execute, since the new task's
                                // doInBackground reads the field; link after execute for the
                                // reason given in startAnime.
                                animeLoadTask = new AnimeLoad();
                                animeLoadTask.execute();
                                Log.d(" sos ", String.valueOf(animeLoadTask.getStatus()));
                                animeLoadTask.link(AnimeActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });

            animeVostList = new ArrayList<>();
            for (int i = 0; i < savedInstanceState.getInt("listVostSize"); i++) {
                AnimePac pac = new AnimePac();
                pac.title = savedInstanceState.getString("titleVost" + i);
                pac.icon = savedInstanceState.getString("iconVost" + i);
                pac.type = savedInstanceState.getString("typeVost" + i);
                pac.number = savedInstanceState.getString("numberVost" + i);
                pac.url = savedInstanceState.getString("urlVost" + i);
                // Copies bitmaps by index from the retained second list, so it relies on that list
                // holding at least as many rows as the saved count.
                pac.bitmap = threadLoader == null ? null : threadLoader.animeVostList.get(i).bitmap;
                animeVostList.add(pac);
            }

            animeVostListView = (ListView) findViewById(R.id.AnimeVostListView);
            adapterVost = new ArrayAdapter<AnimePac>(this, R.layout.bottom_item, animeVostList) {
                @Override
                public View getView(int position, View v, ViewGroup parent) {
                    View initView = v;
                    if (initView == null)
                        initView = getLayoutInflater().inflate(R.layout.bottom_item, null);

                    ImageView imageView = (ImageView) initView.findViewById(R.id.BI_imageView);
                    imageView.setImageBitmap(animeVostList.get(position).bitmap);

                    TextView textView = (TextView) initView.findViewById(R.id.BI_textView);
                    Log.d(" abse ", animeVostList.get(position).title);
                    textView.setText(animeVostList.get(position).title);

                    TextView textView2 = (TextView) initView.findViewById(R.id.BI_textView2);
                    textView2.setText(animeVostList.get(position).number);

                    TextView textView3 = (TextView) initView.findViewById(R.id.BI_textView3);
                    textView3.setText(animeVostList.get(position).type);

                    return initView;
                }
            };

            animeVostListView.setAdapter(adapterVost);

            animeVostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intentAnimeVost = new Intent(getApplicationContext(), AnimeWebActivity.class);

                    // The second list's url is passed as parsed, with no scheme prefix added.
                    intentAnimeVost.putExtra("url", animeVostList.get(i).url);
                    intentAnimeVost.putExtra("url_name", animeVostList.get(i).title);

                    startActivity(intentAnimeVost);
                }
            });

            animeVostListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    if (i == SCROLL_STATE_IDLE) {
                        if (animeVostListView.getLastVisiblePosition() -
                                animeVostListView.getHeaderViewsCount() -
                                animeVostListView.getFooterViewsCount() >= adapterVost.getCount() - 1) {
                            Log.d(" sos ", "last Item");
                            // With 10 items per page, 20 items gives pageVost 3. A partial
                            // page is the catalog's end.
                            if (animeVostTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
                                    animeVostList.size()%10 == 0) {
                                // Example: 30 rows give pageVost 4, the page after the three
                                // already shown.
                                pageVost = animeVostList.size()/10+1;

                                animeVostTask = new AnimeVost();
                                animeVostTask.execute();
                                Log.d(" sos ", String.valueOf(animeVostTask.getStatus()));
                                animeVostTask.link(AnimeActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });
        }

        // Movie mode restores only the second list and pages it with Domkino, checking domkinoTask
        // instead of animeVostTask.
        if(activity_type.equals("movie")) {

            animeVostList = new ArrayList<>();
            for (int i = 0; i < savedInstanceState.getInt("listVostSize"); i++) {
                AnimePac pac = new AnimePac();
                pac.title = savedInstanceState.getString("titleVost" + i);
                pac.icon = savedInstanceState.getString("iconVost" + i);
                pac.type = savedInstanceState.getString("typeVost" + i);
                pac.number = savedInstanceState.getString("numberVost" + i);
                pac.url = savedInstanceState.getString("urlVost" + i);
                pac.bitmap = threadLoader == null ? null : threadLoader.animeVostList.get(i).bitmap;
                animeVostList.add(pac);
            }

            animeVostListView = (ListView) findViewById(R.id.AnimeVostListView);
            adapterVost = new ArrayAdapter<AnimePac>(this, R.layout.bottom_item, animeVostList) {
                @Override
                public View getView(int position, View v, ViewGroup parent) {
                    View initView = v;
                    if (initView == null)
                        initView = getLayoutInflater().inflate(R.layout.bottom_item, null);

                    ImageView imageView = (ImageView) initView.findViewById(R.id.BI_imageView);
                    imageView.setImageBitmap(animeVostList.get(position).bitmap);

                    TextView textView = (TextView) initView.findViewById(R.id.BI_textView);
                    Log.d(" abse ", animeVostList.get(position).title);
                    textView.setText(animeVostList.get(position).title);

                    TextView textView2 = (TextView) initView.findViewById(R.id.BI_textView2);
                    textView2.setText(animeVostList.get(position).number);

                    TextView textView3 = (TextView) initView.findViewById(R.id.BI_textView3);
                    textView3.setText(animeVostList.get(position).type);

                    return initView;
                }
            };

            animeVostListView.setAdapter(adapterVost);

            animeVostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intentAnimeVost = new Intent(getApplicationContext(), AnimeWebActivity.class);

                    intentAnimeVost.putExtra("url", animeVostList.get(i).url);
                    intentAnimeVost.putExtra("url_name", animeVostList.get(i).title);

                    startActivity(intentAnimeVost);
                }
            });

            animeVostListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    if (i == SCROLL_STATE_IDLE) {
                        if (animeVostListView.getLastVisiblePosition() -
                                animeVostListView.getHeaderViewsCount() -
                                animeVostListView.getFooterViewsCount() >= adapterVost.getCount() - 1) {
                            Log.d(" sos ", "last Item");
                            // Same rule as the AnimeVost listener: the next page is requested only
                            // when the last page held 10 rows and no Domkino is running. For
                            // example, 20 rows give pageVost 3.
                            if (domkinoTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
                                    animeVostList.size()%10 == 0) {
                                pageVost = animeVostList.size()/10+1;

                                domkinoTask = new Domkino();
                                domkinoTask.execute();
                                domkinoTask.link(AnimeActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Carries one instance's loaders across a configuration change, with one slot per kind:
     * asyncTask1 for AnimeLoad, asyncTask2 for AnimeVost and asyncTask3 for Domkino. As an inner
     * class it also keeps a reference to the instance that created it.
     */
    public class ThreadLoader {

        AnimeLoad asyncTask1;
        /**
         * Declared as a plain AsyncTask, so readers cast it back to AnimeVost.
         */
        AsyncTask asyncTask2;
        AsyncTask asyncTask3;
        /**
         * The rows of the instance that retained this loader. Their bitmaps are not in the saved
         * Bundle, so the next instance takes them from here, by index.
         */
        List<AnimePac> animeList;
        List<AnimePac> animeVostList;

        /**
         * asyncTask3 is not assigned here and so starts as null, the field default.
         */
        public ThreadLoader() {
            asyncTask1 = null;
            asyncTask2 = null;
        }

        public ThreadLoader(AnimeLoad a1, AnimeVost a2) {
            asyncTask1 = a1;
            asyncTask2 = a2;
        }

        public void setAllAssynk(AnimeLoad a1, AnimeVost a2) {
            asyncTask1 = a1;
            asyncTask2 = a2;
        }

        /**
         * Overloads resolve by the argument's static type: an AnimeLoad lands in asyncTask1.
         */
        public void setFirstAssynk(AnimeLoad a1) {
            asyncTask1 = a1;
        }

        public void setSecondAssynk(AnimeVost a2) {
            asyncTask2 = a2;
        }

        /**
         * Despite the shared name, this overload fills asyncTask3, the slot startDomkino and the
         * retain step use for Domkino.
         */
        public void setFirstAssynk(Domkino a3) {
            asyncTask3 = a3;
        }

        /**
         * Resets the first two slots only; asyncTask3 keeps its value.
         */
        public void ClearThreadLoader() {
            asyncTask1 = null;
            asyncTask2 = null;

        }

    }

    /**
     * One catalog row. The five strings are parsed from the page and saved in the Bundle. bitmap
     * is downloaded in the background, is null when that fails, and goes to a new instance only
     * through the ThreadLoader.
     */
    class AnimePac {
        String title;
        /**
         * Image address that doInBackground downloads and decodes into bitmap.
         */
        String icon;
        String type;
        String number;
        /**
         * Link a tap on the row sends to AnimeWebActivity.
         */
        String url;
        Bitmap bitmap;
    }

    /**
     * Loads one page of the first catalog. doInBackground fills threadList off the UI thread, and
     * onPostExecute appends it on the UI thread, so animeList only changes there. Unqualified
     * names like animeList, adapter and listView are the enclosing instance's fields, while
     * activity is the instance given to link, which is newer after a rotation.
     */
    class AnimeLoad extends AsyncTask<Void, Void, Void> {

        /**
         * Set by link, or by onPreExecute when still null; progress updates and onPostExecute
         * write to this instance's views.
         */
        AnimeActivity activity;
        int progressPercent = 12;
        /**
         * Value the next progress update shows. Each posted update sets it and then adds one, so a
         * page of 8 entries moves the bar through 1, 2 and on up to 8.
         */
        int progressInt = 1;

        /**
         * Rows of this page only, kept apart from animeList until onPostExecute.
         */
        List<AnimePac> threadList = new ArrayList<>();
        boolean prog = (page == 1);

        /**
         * Points the task's UI output at an instance; the start methods call it on a retained task
         * so its results reach the new views.
         */
        void link (AnimeActivity a) {
            activity = a;
        }

        void unLink () {
            activity = null;
        }

        /**
         * Runs on the UI thread after doInBackground, even when the fetch failed; then threadList
         * is empty or partial and only what was parsed is appended.
         */
        @Override
        protected void onPostExecute (Void aVoid) {
            animeList.addAll(threadList);
            // A new adapter over the whole list is built for every page rather than notifying the
            // existing one.
            adapter = new ArrayAdapter<AnimePac>(AnimeActivity.this, R.layout.bottom_item, animeList) {
                @Override
                public View getView(int position, View v, ViewGroup parent) {
                    View initView = v;
                    if (initView == null)
                        initView = getLayoutInflater().inflate(R.layout.bottom_item, null);

                    ((ImageView) initView.findViewById(R.id.BI_imageView)).setImageBitmap(animeList.get(position).bitmap);
                    ((TextView) initView.findViewById(R.id.BI_textView)).setText(animeList.get(position).title);
                    ((TextView) initView.findViewById(R.id.BI_textView2)).setText(animeList.get(position).number);
                    ((TextView) initView.findViewById(R.id.BI_textView3)).setText(animeList.get(position).type);

                    return initView;
                }
            };

            activity.listView.setAdapter(adapter);
            // adapter was just reassigned on the enclosing instance. When that is also the linked
            // instance, activity.adapter is this new adapter, so the assignment above has to come
            // first.
            activity.adapter.notifyDataSetChanged();

            activity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.d(" jsoup ", "item");

                    Intent intentAnime = new Intent(getApplicationContext(), AnimeWebActivity.class);

                    // The "https:" prefix is added on the tap. The saved and restored url keeps
                    // the raw href.
                    intentAnime.putExtra("url", "https:"+animeList.get(i).url);
                    intentAnime.putExtra("url_name", animeList.get(i).title);

                    startActivity(intentAnime);

                }
            });

            // The scroll listener goes on the enclosing instance's listView, while the click
            // listener above goes on the linked instance's view.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    if (i == SCROLL_STATE_IDLE) {
                        if (listView.getLastVisiblePosition() - listView.getHeaderViewsCount() -
                                listView.getFooterViewsCount() >= adapter.getCount() - 1) {
                            Log.d(" sos ", "last Item");
                            if (animeLoadTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
                                    animeList.size()%8 == 0) {
                                page=animeList.size()/8+1;

                                animeLoadTask = new AnimeLoad();
                                animeLoadTask.execute();
                                Log.d(" sos ", String.valueOf(animeLoadTask.getStatus()));
                                animeLoadTask.link(AnimeActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });

            // Hands the grown list and new adapter to the linked instance, so after a rotation
            // that instance saves and pages from the list this task appended to.
            activity.animeList = animeList;
            activity.adapter = adapter;
            activity.animeProgressBar.setVisibility(View.INVISIBLE);
        }

        /**
         * Runs on the thread that calls execute, before doInBackground. Every call site shown
         * links only after execute, so activity is null here and the enclosing instance is used. A
         * maximum of 8 matches the page size the paging checks assume.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(activity == null) {
                activity = AnimeActivity.this;
            }

            activity.animeProgressBar.setVisibility(View.VISIBLE);
            activity.animeProgressBar.setMax(8);
            activity.animeProgressBar.setProgress(0);
        }


        /**
         * Fetches the page numbered by the current page field, following redirects, with
         * maxBodySize(0) for no size limit and a 30000 ms timeout. Each catalog entry becomes one
         * row.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {

                Document doc = Jsoup.connect("https://play.shikimori.org/page/" + page)
                        .followRedirects(true)
                        .maxBodySize(0)
                        .timeout(30000)
                        .get();

                Elements links = doc.select(".c-column.b-catalog_entry");

                for (Element link : links) {

                    AnimePac pac = new AnimePac();
                    // attr on a selection returns the value from the first matched element that
                    // has the attribute.
                    pac.title = link.select("span.name-ru").attr("data-text").toString();
                    pac.number = link.select("span.number").text().toString();
                    pac.type = link.select("span.type").text().toString();
                    pac.icon = link.select("meta").attr("content").toString();
                    pac.url = link.select("a").attr("href").toString();
                    Log.d(" jsoup ", link.select("a").attr("href").toString());
                    // Stays null if the icon fails to load; the row is still added and getView
                    // then shows no image.
                    pac.bitmap = null;


                    Runnable progressRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.setMessage("Loading - " + progressPercent + " %");
                            progressPercent = progressPercent + 12;
                        }
                    };

                    // try-with-resources closes the stream whether or not decoding works. Any
                    // exception here, a malformed icon address included, is caught so that one bad
                    // icon does not end the page.
                    try (InputStream iconStream = new URL(pac.icon).openStream()) {
                        pac.bitmap = BitmapFactory.decodeStream(iconStream);
                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }

                    threadList.add(pac);

                    Runnable progressBarRunnable = new Runnable() {
                        @Override
                        public void run() {
                            activity.animeProgressBar.setProgress(progressInt);
                            progressInt++;
                        }
                    };

                    // Views may only be touched on the UI thread, so each update is posted there;
                    // posted runnables run in order, keeping progressInt in step with the rows
                    // added.
                    runOnUiThread(progressBarRunnable);
                    Log.d(" sos ", "bacground");
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Loads one page of the second catalog into animeVostList with the same split as AnimeLoad
     * between background parsing and UI-thread appending, and the same link scheme; it pages by
     * pageVost at 10 entries per page.
     */
    class AnimeVost extends AsyncTask<Void, Void, Void> {

        AnimeActivity activity;
        int progressInt = 1;

        List<AnimePac> threadList = new ArrayList<>();

        void link (AnimeActivity a){
            activity = a;
        }

        void unLink () {
            activity = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(" sos ", "Pre execute");

            if (activity == null) {
                activity = AnimeActivity.this;
            }

            // Maximum of 10 matches the 10-row page the paging checks expect.
            activity.animeVostProgressBar.setVisibility(View.VISIBLE);
            activity.animeVostProgressBar.setMax(10);
            activity.animeVostProgressBar.setProgress(0);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.d(" sos ", "try");

                // Sends a desktop browser user agent and, through ignoreContentType, parses the
                // response even when it is not declared as HTML; pageVost picks the page.
                Document doc = Jsoup.connect("http://animevost.org/page/" + pageVost)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .followRedirects(true)
                        .maxBodySize(0)
                        .ignoreContentType(true)
                        .timeout(30000)
                        .get();

                Elements links = doc.select(".shortstory");

                Log.d(" sos ", "link");

                // Entries are found by CSS class; number and type are taken from the fourth and
                // second paragraph by position.
                for (Element link : links) {
                    Log.d(" sos ", "for " + link.select("a").first().attr("href").toString());

                    AnimePac pac = new AnimePac();
                    pac.title = link.select(".shortstoryHead").text().toString();
                    // get(3) needs at least four paragraphs in the entry. Otherwise the exception
                    // reaches the outer handler and ends the page, keeping rows already added.
                    pac.number = link.select("p").get(3).text().toString();
                    pac.type = link.select("p").get(1).text().toString();
                    pac.icon = link.select("img.imgRadius").attr("src").toString();
                    pac.url = link.select("a").first().attr("href").toString();
                    Log.d(" jsoup ", link.select("a").attr("href").toString());

                    pac.bitmap = null;

                    // As in AnimeLoad, an icon failure leaves bitmap null and the row is still
                    // added.
                    try (InputStream iconStream = new URL(pac.icon).openStream()) {
                        Log.d(" sos ", "for try load img");
                        pac.bitmap = BitmapFactory.decodeStream(iconStream);
                    } catch (Exception e) {
                        Log.d(" sos ", "for catch load img ");
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }

                    threadList.add(pac);

                    Runnable progressBarRunnable = new Runnable() {
                        @Override
                        public void run() {
                            activity.animeVostProgressBar.setProgress(progressInt);
                            progressInt++;
                        }
                    };

                    runOnUiThread(progressBarRunnable);
                    Log.d(" sos ", "bacground");
                }

            } catch (IOException e) {
                Log.d(" sos ", "catch");
                e.printStackTrace();
            } catch (Exception e){
                Log.d(" sos ", "catch");
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread; it appends this page, rebuilds adapterVost over the whole list
         * and points the linked instance's second list view at it.
         */
        @Override
        protected void onPostExecute (Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(" sos ", "onPostExecute");
            animeVostList.addAll(threadList);

            adapterVost = new ArrayAdapter<AnimePac> (AnimeActivity.this, R.layout.bottom_item, animeVostList) {
                @Override
                public View getView(int position, View v, ViewGroup parent) {
                    View initView = v;
                    if (initView == null)
                        initView = getLayoutInflater().inflate(R.layout.bottom_item, null);

                    ((ImageView) initView.findViewById(R.id.BI_imageView)).setImageBitmap(animeVostList.get(position).bitmap);
                    ((TextView) initView.findViewById(R.id.BI_textView)).setText(animeVostList.get(position).title);
                    ((TextView) initView.findViewById(R.id.BI_textView2)).setText(animeVostList.get(position).number);
                    ((TextView) initView.findViewById(R.id.BI_textView3)).setText(animeVostList.get(position).type);

                    return initView;
                }

            };

            activity.animeVostListView.setAdapter(adapterVost);
            // As in AnimeLoad, activity.adapterVost is the adapter just assigned when the task is
            // linked to its own enclosing instance.
            activity.adapterVost.notifyDataSetChanged();

            activity.animeVostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.d(" jsoup ", "item");
                    Intent intentAnimeVost = new Intent(getApplicationContext(), AnimeWebActivity.class);

                    // The url goes out as parsed, without the "https:" prefix the first list adds.
                    intentAnimeVost.putExtra("url", animeVostList.get(i).url);
                    intentAnimeVost.putExtra("url_name", animeVostList.get(i).title);

                    startActivity(intentAnimeVost);
                }
            });

            // The scroll listener checks animeVostTask, so only AnimeVost loads continue this
            // list. Domkino installs its own listener that checks domkinoTask. As in AnimeLoad, it
            // is set on this instance's own view: after a rotation the new instance keeps the
            // listener from onRestoreInstanceState, which reads and links the new instance.
            animeVostListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    if (i == SCROLL_STATE_IDLE) {
                        if (animeVostListView.getLastVisiblePosition() -
                                animeVostListView.getHeaderViewsCount() -
                                animeVostListView.getFooterViewsCount() >= adapterVost.getCount() - 1) {
                            Log.d(" sos ", "last Item");
                            if (animeVostTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
                                    animeVostList.size()%10 == 0) {
                                pageVost = animeVostList.size()/10+1;

                                animeVostTask = new AnimeVost();
                                animeVostTask.execute();
                                Log.d(" sos ", String.valueOf(animeVostTask.getStatus()));
                                animeVostTask.link(AnimeActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });

            // Hands the grown list and adapter to the linked instance, which saves and pages from
            // them.
            activity.animeVostList = animeVostList;
            activity.adapterVost = adapterVost;
            activity.animeVostProgressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Loads one page of the third catalog into the same second list as AnimeVost, using pageVost,
     * animeVostList, adapterVost and animeVostProgressBar. In movie mode it is the only loader
     * started, so nothing else appends to that list there.
     */
    class Domkino extends AsyncTask<Void, Void, Void> {

        AnimeActivity activity;
        int progressInt = 1;

        List<AnimePac> threadList = new ArrayList<>();

        void link (AnimeActivity a) {
            activity = a;
        }

        void unLink () {
            activity = null;
        }

        @Override
        protected void onPreExecute () {
            super.onPreExecute();

            if(activity == null) {
                activity = AnimeActivity.this;
            }

            activity.animeVostProgressBar.setVisibility(View.VISIBLE);
            activity.animeVostProgressBar.setMax(10);
            activity.animeVostProgressBar.setProgress(0);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.d(" sos ", "try");

                // Same request settings as AnimeVost, against the third site's numbered page.
                Document doc = Jsoup.connect("http://domkino.kz/page/" + pageVost)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .followRedirects(true)
                        .maxBodySize(0)
                        .ignoreContentType(true)
                        .timeout(30000)
                        .get();

                Elements links = doc.select(".shorttts");

                for (Element link : links) {

                    // n is the node right after the third bold label in the entry's info block;
                    // its HTML form is appended to that label's text to make the number line.
                    Node n = link.select("div.mongoli > b").get(2).nextSibling();

                    AnimePac pac = new AnimePac();

                    Log.d(" sos ", "for " + "http://domkino.kz/page/" + pageVost + link.select("img.kmmaiiq").attr("src").toString());

                    pac.title = link.select("h2.zoloto").text().toString();
                    pac.number = link.select("div.mongoli > b").get(2).text().toString() + n.toString();
                    // The genre text gets a fixed label in front.
                    pac.type = "Жанры: " + link.select(".zzzaaz.das423").text().toString();
                    // The image src is joined to the site's host before download.
                    pac.icon = "http://domkino.kz" + link.select("img.kmmaiiq").attr("src").toString();
                    // first() takes the first a.finallq link; a tap passes this url unchanged.
                    pac.url = link.select("a.finallq").first().attr("href").toString();
                    Log.d(" jsoup ", link.select("a").attr("href").toString());
                    pac.bitmap = null;

                    try (InputStream iconStream = new URL(pac.icon).openStream()) {
                        Log.d(" sos ", "for try load img");
                        pac.bitmap = BitmapFactory.decodeStream(iconStream);
                    } catch (Exception e) {
                        Log.d(" sos ", "for catch load img ");
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }

                    threadList.add(pac);

                    Runnable progressBarRunnable = new Runnable() {
                        @Override
                        public void run() {
                            activity.animeVostProgressBar.setProgress(progressInt);
                            progressInt++;
                        }
                    };

                    runOnUiThread(progressBarRunnable);
                    Log.d(" sos ", "bacground");
                }
            } catch (IOException e) {
                Log.d(" sos ", "catch 1");
                e.printStackTrace();
            } catch (Exception e) {
                Log.d(" sos ", "catch 2");
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Same UI-thread step as AnimeVost: append, rebuild adapterVost, relink the second list's
         * view.
         */
        @Override
        protected void onPostExecute (Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(" sos ", "onPostExecute");
            animeVostList.addAll(threadList);

            adapterVost = new ArrayAdapter<AnimePac> (AnimeActivity.this, R.layout.bottom_item, animeVostList) {
                @Override
                public View getView(int position, View v, ViewGroup parent) {
                    View initView = v;
                    if (initView == null)
                        initView = getLayoutInflater().inflate(R.layout.bottom_item, null);

                    ((ImageView) initView.findViewById(R.id.BI_imageView)).setImageBitmap(animeVostList.get(position).bitmap);
                    ((TextView) initView.findViewById(R.id.BI_textView)).setText(animeVostList.get(position).title);
                    ((TextView) initView.findViewById(R.id.BI_textView2)).setText(animeVostList.get(position).number);
                    ((TextView) initView.findViewById(R.id.BI_textView3)).setText(animeVostList.get(position).type);

                    return initView;
                }

            };

            activity.animeVostListView.setAdapter(adapterVost);
            // activity.adapterVost is the adapter just assigned when the task is linked to its own
            // enclosing instance, so the assignment above must come first.
            activity.adapterVost.notifyDataSetChanged();

            activity.animeVostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.d(" jsoup ", "item");
                    Intent intentAnimeVost = new Intent(getApplicationContext(), AnimeWebActivity.class);

                    intentAnimeVost.putExtra("url", animeVostList.get(i).url);
                    intentAnimeVost.putExtra("url_name", animeVostList.get(i).title);

                    startActivity(intentAnimeVost);
                }
            });

            // This reattaches paging for Domkino on this instance's own view. After a rotation the
            // new instance keeps its listener from onRestoreInstanceState.
            animeVostListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    if (i == SCROLL_STATE_IDLE) {
                        if (animeVostListView.getLastVisiblePosition() -
                                animeVostListView.getHeaderViewsCount() -
                                animeVostListView.getFooterViewsCount() >= adapterVost.getCount() - 1) {
                            Log.d(" sos ", "last Item");
                            // Same paging rule as AnimeVost, checking domkinoTask: only a full
                            // last page of 10 and a FINISHED task start the next one. For example,
                            // 30 rows request pageVost 4.
                            if (domkinoTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
                                    animeVostList.size()%10 == 0) {
                                pageVost = animeVostList.size()/10+1;

                                domkinoTask = new Domkino();
                                domkinoTask.execute();
                                domkinoTask.link(AnimeActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });

            // Hands the list and adapter to the linked instance, as AnimeVost does.
            activity.animeVostList = animeVostList;
            activity.adapterVost = adapterVost;
            activity.animeVostProgressBar.setVisibility(View.INVISIBLE);
        }
    }
}
