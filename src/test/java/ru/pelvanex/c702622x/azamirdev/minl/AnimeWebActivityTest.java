/*
 * Robolectric tests that drive AnimeWebActivity through its own views and through the shadows of
 * WebView, DownloadManager, dialogs, toasts and the package manager. The helpers start an
 * activity, reach the web view's shadow to read the last loaded address or its clients, fire
 * engine callbacks by hand, tap the menu button and one of its dialog buttons, and build adapter
 * rows to read their text. The SharedPreferences files and the shadow download service outlive
 * each activity instance within a test, so calling start() again acts as a restart that must show
 * what was saved. Tests that read history call loadPage after each submit, and download tests
 * grant storage permission before the page offers a file.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AnimeWebActivityTest {

    /**
     * Address the tests expect an activity to load when it gets no "url" extra and no home-page
     * choice has been saved.
     */
    static final String MINL_PAGE = "file:///android_asset/popup.html";
    /**
     * One application object serves every helper: preferences, clipboard, download service and
     * permission grants all go through it.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the activity through its create-to-resume lifecycle. Each call builds a new
     * instance that reads the state earlier instances left behind.
     */
    private AnimeWebActivity start(Intent intent) {
        return Robolectric.buildActivity(AnimeWebActivity.class, intent).setup().get();
    }

    private AnimeWebActivity start() {
        return start(new Intent(app, AnimeWebActivity.class));
    }

    private static WebView web(AnimeWebActivity a) {
        return a.findViewById(R.id.animeWebView);
    }

    /**
     * Reads what the shadow recorded as the last loadUrl call, not the view's current history
     * entry, so back and forward are checked with getUrl instead.
     */
    private static String loaded(AnimeWebActivity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    private static WebViewClient engine(AnimeWebActivity a) {
        return shadowOf(web(a)).getWebViewClient();
    }

    /** The engine loads the address the app gave it: the page starts and fetches a resource. */
    private static void loadPage(AnimeWebActivity a) {
        // The address comes from the view, so this only works after something has been loaded.
        String url = web(a).getUrl();
        // The callbacks go through the client the activity installed, in the engine's order: the
        // page starts first, then one of its resources loads.
        engine(a).onPageStarted(web(a), url, null);
        engine(a).onLoadResource(web(a), url + "/style.css");
    }

    private static SearchView bar(AnimeWebActivity a) {
        return a.findViewById(R.id.editTextAnimeWeb);
    }

    /**
     * Passing true fires the submit listener. Passing false, as the suggestion tests do, only
     * changes the text and so drives the suggestion list.
     */
    private static void submit(AnimeWebActivity a, String text) {
        bar(a).setQuery(text, true);
    }

    /** Taps the menu button, then the given button of the menu dialog; returns the newest dialog. */
    private static Dialog menu(AnimeWebActivity a, int button) {
        a.findViewById(R.id.webButton).performClick();
        // The button is looked up in the newest dialog, so the menu dialog must be the latest one
        // shown when this runs.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A new view is built from the adapter with no view to reuse, so it shows the adapter's
     * current data rather than an on-screen child.
     */
    private static View row(android.widget.AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, so a copy must have happened before this is
        // called.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private DownloadManager downloads() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** A page offers a file: the engine hands it to the download listener. */
    private static Dialog pageDownload(AnimeWebActivity a, String url) {
        // The arguments are the address, user agent, an empty content disposition, the MIME type
        // and a length of 0. The latest dialog is the save dialog, or null if none has been shown,
        // as happens when permission is still missing.
        shadowOf(web(a)).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 0);
        return ShadowDialog.getLatestDialog();
    }

    /** Saves from the save dialog and returns the download id given by DownloadManager. */
    private long save(Dialog saveDialog) {
        // The shadow service numbers requests from 0 in the order they are enqueued, so the count
        // before the click is the new request's id; the third save returns 2.
        int before = shadowOf(downloads()).getRequestCount();
        saveDialog.findViewById(R.id.webDownloadDialogSaveButton).performClick();
        assertEquals(before + 1, shadowOf(downloads()).getRequestCount());
        return before;
    }

    /** The download service reports a download's progress. */
    private DownloadManager.Request progress(long id, int status, long done, long total) {
        // The status, bytes and total set here are what the activity reads back when it queries
        // the service. The request is returned so a test can change its status later.
        DownloadManager.Request request = shadowOf(downloads()).getRequest(id);
        shadowOf(request).setStatus(status);
        shadowOf(request).setBytesSoFar(done);
        shadowOf(request).setTotalSize(total);
        return request;
    }

    // A "url" extra opens that address; without one the home-page mode (MinL page by default)
    @Test
    public void startOpensUrlExtraOrHomePage() {
        // The extras carry an address and a display name, as a caller listing titles would pass
        // them.
        Intent fromCatalog = new Intent(app, AnimeWebActivity.class)
                .putExtra("url", "https://shikimori.one/animes/21").putExtra("url_name", "One Piece");
        assertEquals("https://shikimori.one/animes/21", loaded(start(fromCatalog)));
        // A second start without extras shows the default home-page mode, since no settings were
        // saved.
        assertEquals(MINL_PAGE, loaded(start()));
    }

    // An address is loaded (http:// added), other text is searched; a loading page shows its domain
    @Test
    public void addressBarLoadsAddressOrSearchesAndShowsDomain() {
        AnimeWebActivity a = start();
        submit(a, "example.com/news");
        assertEquals("http://example.com/news", loaded(a));
        submit(a, "kittens");
        assertEquals("http://www.google.com/#q=kittens", loaded(a));

        engine(a).onPageStarted(web(a), "https://www.example.org/a/b", null);
        assertEquals("example.org", bar(a).getQuery().toString());
    }

    // Visited pages are suggested while typing; tap opens, long press copies; the history
    // dialog lists and opens them
    @Test
    public void historySuggestsAndOpensVisitedPages() {
        AnimeWebActivity a = start();
        submit(a, "example.com/news");
        loadPage(a);
        submit(a, "kittens.org");
        loadPage(a);

        // Passing false leaves the bar's text changed without submitting it. Of the two visited
        // pages, only the news page contains "exam".
        bar(a).setQuery("exam", false);
        ListView suggestions = a.findViewById(R.id.historyListView);
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals("http://example.com/news", text(row(suggestions, 0), R.id.rowItemTextView));
        // The long-click listener is called directly with a freshly built row at position 0.
        suggestions.getOnItemLongClickListener().onItemLongClick(suggestions, row(suggestions, 0), 0, 0);
        assertEquals("http://example.com/news", clipboard());
        bar(a).setQuery("example", false);
        suggestions.performItemClick(row(suggestions, 0), 0, 0);
        assertEquals("http://example.com/news", loaded(a));
        // After a suggestion is tapped, the suggestion list is empty.
        assertEquals(0, suggestions.getAdapter().getCount());

        // The history dialog lists the newest visit first, so kittens.org comes before the news
        // page.
        ListView history = menu(a, R.id.webHistoryButton).findViewById(R.id.webHistoryListview);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("http://kittens.org", text(row(history, 0), R.id.rowItemTextView));
        history.performItemClick(row(history, 0), 0, 0);
        assertEquals("http://kittens.org", loaded(a));
    }

    // The current page is bookmarked with its favicon; the grid shows it and a tap opens it
    @Test
    public void bookmarkCurrentPageAndOpenIt() {
        AnimeWebActivity a = start();
        submit(a, "example.com");
        // The favicon is put on the shadow before the bookmark is added; its 16-pixel width is
        // checked in the grid later.
        shadowOf(web(a)).setFavicon(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        menu(a, R.id.webBookmarkButton).findViewById(R.id.addBookmarkButton).performClick();
        // Moving to another page means the later tap must really load example.com again for the
        // last assertion to mean anything.
        submit(a, "kittens.org");

        GridView grid = menu(a, R.id.webBookmarkButton).findViewById(R.id.webBookmarkGridView);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = row(grid, 0);
        assertEquals("http://example.com", text(cell, R.id.icon_text));
        ImageView icon = cell.findViewById(R.id.icon_image);
        assertEquals(16, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        grid.performItemClick(cell, 0, 0);
        assertEquals("http://example.com", loaded(a));
    }

    // A page download opens the save dialog; saving enqueues and records it; the list shows
    // status and sizes, a tap opens the file, a long press copies the address; after a restart
    // the earlier download is still listed and a new one is added after it
    @Test
    public void downloadIsSavedListedAndKeptAcrossRestart() {
        // The grant comes first; without it the download asks for permission instead of showing
        // the save dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AnimeWebActivity a = start();
        String url = "http://127.0.0.1:1/files/report%20v2.pdf?token=7";
        Dialog saveDialog = pageDownload(a, url);
        // From "report%20v2.pdf?token=7" the suggested name becomes "report20v2.pdf": the query is
        // cut off and the percent sign is dropped.
        assertEquals("report20v2.pdf", ((EditText) saveDialog.findViewById(R.id.webDownloadDialogEditText)).getText().toString());
        long id = save(saveDialog);
        assertEquals("Загрузка: report20v2.pdf", ShadowToast.getTextOfLatestToast());
        // 524288 of 2097152 bytes is expected to read as "512 kb/2.0 mb", since 524288 / 1024 =
        // 512 and 2097152 / 1048576 = 2.0.
        DownloadManager.Request request = progress(id, DownloadManager.STATUS_RUNNING, 524288, 2097152);

        Dialog list = menu(a, R.id.webDownloadButton);
        ListView rows = list.findViewById(R.id.webDownloadListView);
        View row = row(rows, 0);
        assertEquals("report20v2.pdf", text(row, R.id.downloadNameTextView));
        assertEquals(url, text(row, R.id.downloadUrlTextView));
        // The info text is filled in later, so the test waits for it instead of reading it right
        // away.
        assertTrue(Device.idleUntil(() -> text(row, R.id.downloadInfoTextView).startsWith("Downloading")));
        assertEquals("Downloading (512 kb/2.0 mb)", text(row, R.id.downloadInfoTextView));
        ProgressBar bar = row.findViewById(R.id.downloadProgressBar);
        // The progress bar holds raw bytes, 524288, not a percentage.
        assertEquals(524288, bar.getProgress());
        // Only the status changes here; the row is expected to switch to "Downloaded" and show
        // just the total size.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(Device.idleUntil(() -> text(row, R.id.downloadInfoTextView).equals("Downloaded (2.0 mb)")));
        row.findViewById(R.id.openFileLayout).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The view intent's data must be the same URI the download request was given as its
        // destination.
        assertEquals(shadowOf(request).getDestination(), open.getData());
        row.findViewById(R.id.openFileLayout).performLongClick();
        assertEquals(url, clipboard());
        // with no app for the type, the tap opens the downloads page
        ComponentName page = new ComponentName("downloads.ui", "DownloadList");
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_VIEW_DOWNLOADS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, filter);
        shadowOf(app).checkActivities(true);
        row.findViewById(R.id.openFileLayout).performClick();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(a).getNextStartedActivity().getAction());
        // Checking is turned off again so that later starts in this test are not rejected.
        shadowOf(app).checkActivities(false);
        list.dismiss();

        // A new instance must rebuild its download list from the saved records and the service,
        // which both persist.
        AnimeWebActivity again = start();
        long second = save(pageDownload(again, "http://127.0.0.1:1/img/cat.jpg"));
        progress(second, DownloadManager.STATUS_SUCCESSFUL, 10, 10);
        ListView relisted = menu(again, R.id.webDownloadButton).findViewById(R.id.webDownloadListView);
        // The earlier download keeps row 0 and the new one is appended after it.
        assertEquals(2, relisted.getAdapter().getCount());
        assertEquals("report20v2.pdf", text(row(relisted, 0), R.id.downloadNameTextView));
        assertEquals("cat.jpg", text(row(relisted, 1), R.id.downloadNameTextView));
        // The newest dialog is the download list of the second instance; it is closed here.
        ShadowDialog.getLatestDialog().dismiss();
    }

    // The six switches persist and apply, also after a restart
    @Test
    public void settingsSwitchesPersistAndApply() {
        AnimeWebActivity a = start();
        // All six switches start checked, and one click each turns them off.
        int[] switches = {R.id.web_setting_js, R.id.web_setting_cookie, R.id.web_setting_cache,
                R.id.web_setting_formsave, R.id.web_setting_geolocation, R.id.web_setting_imagedownload};
        Dialog settings = menu(a, R.id.webSettingButton);
        for (int id : switches) {
            assertTrue(((Switch) settings.findViewById(id)).isChecked());
            settings.findViewById(id).performClick();
        }
        // Only JavaScript and cookies are checked on the live view; the other four settings are
        // checked after the restart.
        RoboWebSettings applied = (RoboWebSettings) web(a).getSettings();
        assertFalse(applied.getJavaScriptEnabled());
        // CookieManager is a process-wide singleton, so its state is shared between activity
        // instances.
        assertFalse(CookieManager.getInstance().acceptCookie());

        AnimeWebActivity again = start();
        applied = (RoboWebSettings) web(again).getSettings();
        assertFalse(applied.getJavaScriptEnabled());
        assertFalse(applied.getAppCacheEnabled());
        assertFalse(applied.getSaveFormData());
        assertFalse(applied.getGeolocationEnabled());
        assertFalse(applied.getLoadsImagesAutomatically());
        assertFalse(CookieManager.getInstance().acceptCookie());
        settings = menu(again, R.id.webSettingButton);
        for (int id : switches) {
            // Each switch must come back unchecked from the saved state.
            assertFalse(((Switch) settings.findViewById(id)).isChecked());
        }
    }

    // Back and forward, a link tapped in a page opens here, exit goes to the home screen
    @Test
    public void menuNavigatesAndLinksOpenHere() {
        AnimeWebActivity a = start();
        // Two entries are pushed into the shadow's history, so back moves to the first and forward
        // returns to the second.
        shadowOf(web(a)).pushEntryToHistory("http://one.example/");
        shadowOf(web(a)).pushEntryToHistory("http://two.example/");
        menu(a, R.id.webNavBackButton);
        assertEquals("http://one.example/", web(a).getUrl());
        // The menu dialog is still the newest after going back, so the forward button, id spelled
        // as it stands, is found in it.
        ShadowDialog.getLatestDialog().findViewById(R.id.webNavForvorButton).performClick();
        assertEquals("http://two.example/", web(a).getUrl());

        // A return of true means the activity handles the link itself; the assertion below shows
        // it loads the link in this same view.
        assertTrue(engine(a).shouldOverrideUrlLoading(web(a), tap("https://two.example/next?page=2")));
        assertEquals("https://two.example/next?page=2", loaded(a));

        // The exit button is expected to start MainActivity.
        menu(a, R.id.webExitButton);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a request for a main-frame GET made with a user gesture and no headers.
     */
    private static WebResourceRequest tap(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    // The progress bar follows the page; full-screen video is shown and left
    @Test
    public void progressAndFullScreenVideo() {
        AnimeWebActivity a = start();
        WebChromeClient chrome = shadowOf(web(a)).getWebChromeClient();
        View progress = a.findViewById(R.id.webViewLinearLayout);
        // At 40 the progress row shows with the bar at 40. At 100 the row becomes INVISIBLE, not
        // GONE.
        chrome.onProgressChanged(web(a), 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, ((ProgressBar) a.findViewById(R.id.webViewProgressBar)).getProgress());
        chrome.onProgressChanged(web(a), 100);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // A plain view stands in for the video, and the flag records that the hide callback was
        // called.
        View video = new View(a);
        boolean[] left = {false};
        chrome.onShowCustomView(video, () -> left[0] = true);
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        assertEquals(decor, video.getParent());
        // While full screen, the decor view is expected to carry this exact system UI visibility
        // value.
        assertEquals(3846, decor.getSystemUiVisibility());
        chrome.onHideCustomView();
        // Hiding must both detach the view from the decor and call the callback given when it was
        // shown.
        assertNull(video.getParent());
        assertTrue(left[0]);
    }

    // goSite: an address keeps its scheme or gets http://, www. counts as an address, other text
    // is searched with the engine chosen in the settings spinner
    @Test
    public void goSiteLoadsAddressesAndSearchesWithChosenEngine() {
        AnimeWebActivity a = start();
        // An address that already has a scheme is loaded exactly as typed.
        submit(a, "https://example.com/a?b=1");
        assertEquals("https://example.com/a?b=1", loaded(a));
        submit(a, "www.example.com");
        assertEquals("http://www.example.com", loaded(a));

        // Spinner position p maps to engines[p - 1], so position 3 expects engines[2] + "kittens".
        // Position 0 is never chosen.
        String[] engines = {"http://www.google.com/#q=", "http://yandex.ru/search/?text=",
                "http://m.search.rambler.ru/search?query=", "http://go.mail.ru/search?q="};
        // Ending on 1 means every round changes the choice and the last round checks the first
        // engine again.
        for (int position : new int[] {2, 3, 4, 1}) {
            // menu() opens a new settings dialog each round, so the spinner is looked up again
            // each time.
            Spinner spinner = menu(a, R.id.webSettingButton).findViewById(R.id.web_setting_search_spinner);
            spinner.setSelection(position);
            // AdapterView posts its selection callback, so the looper is idled to let the choice
            // take effect before submitting.
            shadowOf(Looper.getMainLooper()).idle();
            submit(a, "kittens");
            assertEquals(engines[position - 1] + "kittens", loaded(a));
        }
    }

    // History: 100 slots, newest first, no duplicate, the oldest falls off; clear empties them
    @Test
    public void historyKeepsHundredNewestPagesWithoutDuplicates() {
        // The 100 slots are filled with keys url0 to url99 before the activity reads them.
        SharedPreferences.Editor seed = prefs("web_history_pref").edit();
        for (int i = 0; i < 100; i++) {
            seed.putString("url" + i, "http://site" + i + ".com");
        }
        seed.commit();
        AnimeWebActivity a = start();
        // new.org takes row 0 and pushes every seeded entry down one row, so site0 moves to row 1
        // and site99 falls off. site5.com is already stored, so it is not added again and keeps
        // its place.
        submit(a, "new.org");
        loadPage(a);
        submit(a, "site5.com");
        loadPage(a);

        ListView history = menu(a, R.id.webHistoryButton).findViewById(R.id.webHistoryListview);
        assertEquals(100, history.getAdapter().getCount());
        assertEquals("http://new.org", text(row(history, 0), R.id.rowItemTextView));
        assertEquals("http://site0.com", text(row(history, 1), R.id.rowItemTextView));
        assertEquals("http://site98.com", text(row(history, 99), R.id.rowItemTextView));
        // Row 7 holds site6 because rows 1 to 6 hold site0 to site5, with site5 not moved by the
        // second visit.
        assertEquals("http://site6.com", text(row(history, 7), R.id.rowItemTextView));

        ShadowDialog.getLatestDialog().findViewById(R.id.historyClearImageView).performClick();
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
        // A fresh activity still shows an empty list, so the clear was saved, not just shown.
        history = menu(start(), R.id.webHistoryButton).findViewById(R.id.webHistoryListview);
        assertEquals(0, history.getAdapter().getCount());
    }

    // Suggestions: only matching pages, shortest first, typed text red and domain blue
    @Test
    public void suggestionsMatchShortestFirstWithHighlights() {
        AnimeWebActivity a = start();
        // Three of the four pages contain "example", and news.org does not.
        for (String page : new String[] {"www.example.com/long/path", "news.org", "other.org/example", "example.com"}) {
            submit(a, page);
            loadPage(a);
        }
        bar(a).setQuery("example", false);
        ListView suggestions = a.findViewById(R.id.historyListView);
        // The lengths are 18, 24 and 32 characters, which gives the order shortest first.
        String[] shortestFirst = {"http://example.com", "http://other.org/example", "http://www.example.com/long/path"};
        assertEquals(3, suggestions.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(shortestFirst[i], text(row(suggestions, i), R.id.rowItemTextView));
        }
        Spanned shown = (Spanned) ((TextView) row(suggestions, 1).findViewById(R.id.rowItemTextView)).getText();
        assertEquals("17-24", span(shown, Color.rgb(255, 0, 0)));
        assertEquals("7-16", span(shown, Color.BLUE));
        shown = (Spanned) ((TextView) row(suggestions, 2).findViewById(R.id.rowItemTextView)).getText();
        assertEquals("11-22", span(shown, Color.BLUE));
    }

    /**
     * Returns the start and the exclusive end of the first span with that colour, or "none" if no
     * span has it.
     */
    private static String span(Spanned text, int colour) {
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == colour) {
                return text.getSpanStart(span) + "-" + text.getSpanEnd(span);
            }
        }
        return "none";
    }

    // Bookmarks: a long press removes one, deletes its favicon file and renumbers the rest
    @Test
    public void removingBookmarkRenumbersTheRest() {
        AnimeWebActivity a = start();
        for (String page : new String[] {"one.org", "two.org", "three.org"}) {
            submit(a, page);
            menu(a, R.id.webBookmarkButton).findViewById(R.id.addBookmarkButton).performClick();
            // Posted work from each add is given time to run before the next page is opened.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        SharedPreferences marks = prefs("web_bookmark_pref");
        // Keys are numbered from 1, and bookmark_bitmap1 holds the path of the first bookmark's
        // icon file.
        File firstIcon = new File(marks.getString("bookmark_bitmap1", ""));
        assertTrue(firstIcon.exists());

        GridView grid = menu(a, R.id.webBookmarkButton).findViewById(R.id.webBookmarkGridView);
        // Removing row 0, one.org, leaves two.org and three.org, which move to slots 1 and 2 with
        // the size set to 2.
        grid.getOnItemLongClickListener().onItemLongClick(grid, row(grid, 0), 0, 0);
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
        assertFalse(firstIcon.exists());
        assertEquals(2, marks.getInt("bookmark_size", 0));
        assertEquals("http://two.org", marks.getString("bookmark_url1", ""));
        assertEquals("http://three.org", marks.getString("bookmark_url2", ""));
        // A fresh activity must read the renumbered slots and show two.org first.
        grid = menu(start(), R.id.webBookmarkButton).findViewById(R.id.webBookmarkGridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("http://two.org", text(row(grid, 0), R.id.icon_text));
    }

    // Downloads: delete removes record, download and file and renumbers the rest, also another
    // download of the same name; the next download is recorded after them
    @Test
    public void deletingDownloadRenumbersTheRest() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AnimeWebActivity a = start();
        // The three saves get ids 0, 1 and 2, and each is marked as complete with 1 of 1 bytes.
        for (String file : new String[] {"a.zip", "b.zip", "a.zip"}) {
            progress(save(pageDownload(a, "http://127.0.0.1:1/" + file)), DownloadManager.STATUS_SUCCESSFUL, 1, 1);
        }
        // A real file is created at the first request's destination so that its deletion can be
        // seen.
        File first = new File(shadowOf(shadowOf(downloads()).getRequest(0)).getDestination().getPath());
        first.getParentFile().mkdirs();
        assertTrue(first.createNewFile());

        Dialog list = menu(a, R.id.webDownloadButton);
        View row = row((ListView) list.findViewById(R.id.webDownloadListView), 0);
        assertTrue(Device.idleUntil(() -> text(row, R.id.downloadInfoTextView).startsWith("Downloaded")));
        // Deleting hides the row's layout, removes the file and drops request 0 from the service.
        row.findViewById(R.id.deleteImageView).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.downloadLinearLayout).getVisibility());
        assertFalse(first.exists());
        assertNull(shadowOf(downloads()).getRequest(0));
        SharedPreferences records = prefs("web_download_pref");
        // The records are renumbered from 1: b.zip keeps id 1 in slot 1, and the second a.zip, id
        // 2, stays in slot 2 even though the deleted one had the same name.
        assertEquals(2, records.getInt("download_size", 0));
        assertEquals("b.zip", records.getString("name1", ""));
        assertEquals(1, records.getLong("download_id1", 0));
        assertEquals("a.zip", records.getString("name2", ""));
        list.dismiss();

        // The next download is stored as slot 3, after the two that are left.
        save(pageDownload(a, "http://127.0.0.1:1/d.zip"));
        assertEquals(3, records.getInt("download_size", 0));
        assertEquals("a.zip", records.getString("name2", ""));
        assertEquals("d.zip", records.getString("name3", ""));
    }

    // A long press on an image offers it; the download is recorded under the service's title
    @Test
    public void longPressOnImageSavesAndRecordsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AnimeWebActivity a = start();
        // The hit-test result tells the long-press handler that the touch was on an image at this
        // address.
        shadowOf(web(a)).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:1/img/cat.jpg?w=200"));
        // the engine hands a long press on the page to the view's long-click listener
        assertTrue(shadowOf(web(a)).getOnLongClickListener().onLongClick(web(a)));
        Dialog saveDialog = ShadowDialog.getLatestDialog();
        // The query "?w=200" is cut off, leaving "cat.jpg" as the suggested name.
        assertEquals("cat.jpg", ((EditText) saveDialog.findViewById(R.id.webDownloadDialogEditText)).getText().toString());
        save(saveDialog);
        SharedPreferences records = prefs("web_download_pref");
        // The record is written later, so the test waits for it.
        assertTrue(Device.idleUntil(() -> records.getString("name1", "").equals("cat.jpg")));
        assertEquals(1, records.getInt("download_size", 0));
    }

    // Without storage permission the download asks for it, and the grant opens the save dialog,
    // with no size on its button when the server gives no length, here no answer at all
    @Test
    public void downloadAsksForStoragePermissionFirst() throws Exception {
        AnimeWebActivity a = start();
        // Port 0 makes the system pick a free port. This socket accepts nothing and never answers.
        ServerSocket silent = new ServerSocket(0);
        // Without permission no dialog is shown; instead permission is requested with request code
        // 100.
        assertNull(pageDownload(a, "http://127.0.0.1:" + silent.getLocalPort() + "/book.epub"));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result callback is called directly, after the shadow grant, just as the system would
        // call it.
        a.onRequestPermissionsResult(100, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Dialog saveDialog = ShadowDialog.getLatestDialog();
        assertEquals("book.epub", ((EditText) saveDialog.findViewById(R.id.webDownloadDialogEditText)).getText().toString());
        // The button shows only the plain save text, with no size added to it.
        assertEquals(a.getString(R.string.web_download_save),
                ((Button) saveDialog.findViewById(R.id.webDownloadDialogSaveButton)).getText().toString());
        save(saveDialog);
        assertEquals("book.epub", prefs("web_download_pref").getString("name1", ""));
        // The socket is closed only after the save.
        silent.close();
    }

    // A row view reused for another download shows that one only; the first polls again when shown
    @Test
    public void reusedDownloadRowShowsOnlyItsNewDownload() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AnimeWebActivity a = start();
        // a.zip stays running at 1 of 4096 bytes, and b.zip is complete at 2048 bytes, which reads
        // as "2 kb" since 2048 / 1024 = 2.
        progress(save(pageDownload(a, "http://127.0.0.1:1/a.zip")), DownloadManager.STATUS_RUNNING, 1, 4096);
        progress(save(pageDownload(a, "http://127.0.0.1:1/b.zip")), DownloadManager.STATUS_SUCCESSFUL, 2048, 2048);
        // An adapter is built on a ListView that is never shown, so its getView can be called
        // directly.
        WebDownloadAdapter rows = a.new WebDownload(new ListView(a)).webDownloadAdapter;
        View row = rows.getView(0, null, null);
        assertTrue(Device.idleUntil(() -> text(row, R.id.downloadInfoTextView).startsWith("Downloading")));
        // The view from position 0 is reused for position 1.
        rows.getView(1, row, null);
        assertTrue(Device.idleUntil(() -> text(row, R.id.downloadInfoTextView).equals("Downloaded (2 kb)")));
        // The view must stay on b.zip; a result still arriving for a.zip must not write over it.
        assertFalse(Device.idleUntil(() -> text(row, R.id.downloadInfoTextView).startsWith("Downloading")));
        // A new view for position 0 must show a.zip's progress again.
        View back = rows.getView(0, null, null);
        assertTrue(Device.idleUntil(() -> text(back, R.id.downloadInfoTextView).startsWith("Downloading")));
        // The adapter's ALIVE field is set to false after the last check.
        rows.ALIVE = false;
    }

    // The download service drops a running download: its row hides, with no crash
    @Test
    public void droppedDownloadRowHidesWithoutCrash() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AnimeWebActivity a = start();
        long id = save(pageDownload(a, "http://127.0.0.1:1/a.zip"));
        progress(id, DownloadManager.STATUS_RUNNING, 1, 4096);
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception thrown on another thread is stored here instead of ending the test run;
        // the earlier handler is saved so it can be put back.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        ListView rows = menu(a, R.id.webDownloadButton).findViewById(R.id.webDownloadListView);
        // The test waits until the list has laid out a child that shows a running download.
        assertTrue(Device.idleUntil(() -> rows.getChildCount() > 0
                && text(rows.getChildAt(0), R.id.downloadInfoTextView).startsWith("Downloading")));
        // Removing the request makes the service stop reporting this id while its row is still
        // being updated.
        downloads().remove(id);
        assertTrue(Device.idleUntil(() -> rows.getChildAt(0).getVisibility() == View.GONE));
        Thread.setDefaultUncaughtExceptionHandler(was);
        // The check comes after the handler is put back, so a stored exception fails the test.
        assertNull(crash[0]);
    }

    private static Dialog homePageDialog(AnimeWebActivity a) {
        // The home-page dialog is opened from a button in the settings dialog.
        menu(a, R.id.webSettingButton).findViewById(R.id.web_setting_homepage).performClick();
        return ShadowDialog.getLatestDialog();
    }

    // Home-page dialog: exactly one of the three is checked; my page takes an address
    @Test
    public void homePageDialogKeepsOneChoice() {
        Dialog home = homePageDialog(start());
        CheckBox minl = home.findViewById(R.id.webMinlCheckBox);
        CheckBox last = home.findViewById(R.id.webLastpageCheckBox);
        CheckBox mine = home.findViewById(R.id.webMypageCheckBox);
        EditText address = home.findViewById(R.id.webMypageEditText);
        assertTrue(minl.isChecked() && !last.isChecked() && !mine.isChecked());
        mine.performClick();
        assertTrue(mine.isChecked() && !minl.isChecked() && !last.isChecked());
        assertEquals(View.VISIBLE, address.getVisibility());
        mine.performClick();
        // Clicking the checked box again leaves it checked, so there is never a state with no box
        // checked.
        assertTrue(mine.isChecked());
        last.performClick();
        assertTrue(last.isChecked() && !minl.isChecked() && !mine.isChecked());
        // Choosing the last page hides the address field.
        assertEquals(View.GONE, address.getVisibility());

        mine.performClick();
        address.setText("example.net/start");
        home.findViewById(R.id.webPagesaveButton).performClick();
        assertEquals("http://example.net/start", loaded(start()));
    }

    // The last page is stored only in last-page mode, and that mode opens it
    @Test
    public void lastPageIsKeptOnlyInLastPageMode() {
        AnimeWebActivity a = start();
        // This page starts while the MinL mode is still on, so it must not be stored as the last
        // page.
        engine(a).onPageStarted(web(a), "http://first.org/", null);
        Dialog home = homePageDialog(a);
        home.findViewById(R.id.webLastpageCheckBox).performClick();
        home.findViewById(R.id.webPagesaveButton).performClick();

        AnimeWebActivity again = start();
        // In last-page mode with nothing stored, the fallback address is loaded instead of
        // first.org.
        assertEquals("http://google.com", loaded(again));
        engine(again).onPageStarted(web(again), "http://second.org/page", null);
        // second.org started while last-page mode was on, so the next start opens it.
        assertEquals("http://second.org/page", loaded(start()));
    }

    // WebTools: pulling the page far down shows the address bar, a short pull hides it
    @Test
    public void shortPullHidesAddressBarLongPullShowsIt() {
        AnimeWebActivity a = start();
        View address = a.findViewById(R.id.adressLayout);
        // A 40 dp pull hides the address bar, and a 200 dp pull shows it again.
        pull(a, 40);
        assertEquals(View.GONE, address.getVisibility());
        pull(a, 200);
        assertEquals(View.VISIBLE, address.getVisibility());
    }

    private static void pull(AnimeWebActivity a, int dp) {
        // dp is turned into pixels using the display density; at a density of 2.0, 40 dp becomes
        // 80 px.
        int px = (int) (dp * a.getResources().getDisplayMetrics().density);
        long t = SystemClock.uptimeMillis();
        // All three events share one start time and are spaced 50 ms apart, making a straight pull
        // down from (100, 100) by px pixels.
        web(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        web(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100 + px, 0));
        web(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100 + px, 0));
        // Advancing the looper one second lets posted view changes finish before the visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
