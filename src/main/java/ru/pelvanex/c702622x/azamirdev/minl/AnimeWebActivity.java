/*
 * Runs an in-app browser: a WebView with a search/address box, a history suggestion list, a popup
 * menu of dialogs, and downloads handed to the system DownloadManager. onCreate first loads stored
 * settings through WebSetting into the activity's flag fields, applies them to the WebView, wires
 * every listener, builds WebHistory, and only then opens the intent's url extra or the chosen home
 * page. Typed text goes through goSite, which either loads it as an address or sends it to the
 * stored search engine. The inner classes keep history, bookmarks, downloads and settings in
 * separate SharedPreferences files under numbered keys, and share activity fields such as
 * clearUrlList, search_system, download_url and the dialog references.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import android.animation.Animator;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimeWebActivity extends AppCompatActivity {


    /**
     * Mirrors of the stored browser toggles. They start false, are filled by
     * WebSetting.getWebSetting before onCreate applies them to the WebView, and are kept in step
     * by editWebSetting, so the settings dialog opens with the current state.
     */
    Boolean js = false;
    Boolean cache = false;
    Boolean cookie = false;
    Boolean save_form = false;
    Boolean geolocation = false;
    Boolean automatically_image_load = false;

    /**
     * Created near the end of onCreate. The WebView callbacks that use it only run after the first
     * load, and that load starts after it exists.
     */
    WebHistory webHistory;
    WebSetting webSetting;
    /**
     * Replaced by a new list-bound instance each time the downloads dialog opens, so later
     * additions go to whichever instance is current at that moment.
     */
    WebDownload webDownload;
    //custom menu and buttons


    WebView mWebView;
    /**
     * Shows page progress from 0 to 100 and sits inside linearLayout, which MyWebClient shows and
     * hides as a whole.
     */
    ProgressBar progressBar;
    LinearLayout linearLayout;
    ImageView button;
    /**
     * Suggestion list under the search box. Its adapter is swapped between the filtered history
     * adapter and an empty one.
     */
    ListView listView;
    /**
     * Address bar container that WebTools fades, scales and hides as the user drags on the page.
     */
    LinearLayout adressLayout;
    /**
     * Объявление переменных
     */
    Context context;
    SearchView editText;
    /**
     * URL of the pending download, kept in a field so onRequestPermissionsResult can reopen the
     * save dialog for it after the user grants storage access.
     */
    String download_url = null;
    /**
     * строковые константы которые означают результат
     */
    final String MINL_PAGE = "file:///android_asset/popup.html";
    /**
     * Address used as home page in HOME_PAGE_MYPAGE mode. It is read from preferences and updated
     * by setHomePage.
     */
    String MY_PAGE;
    /**
     * Address saved by setLastPage while the last-page mode is stored. It is opened at start in
     * that mode.
     */
    String LAST_PAGE;
    String url_name = null;
    /**
     * Adapter over an empty list. Setting it on the suggestion list hides every suggestion.
     */
    ArrayAdapter<String> historyAdapter;


    /**
     * Suggestions matching the current query, sorted by length before display. Positions in the
     * suggestion list index this list, because the adapter is built on it.
     */
    ArrayList<String> clearUrlList;
    /**
     * Same matches as clearUrlList but left in history order. Clicks in the history dialog index
     * this list.
     */
    ArrayList<String> historyUrlList;
    /**
     * Backing list handed to WebHistory, which fills it with exactly 100 slots.
     */
    ArrayList<String> urlList = new ArrayList<>();
    /**
     * объвление переменных для скачивания
     */
    private long myDownloadReference; // Хранит id последнего скачиваемого файла
    private BroadcastReceiver receiverDownloadCompleate; // Сообщает об окончании скачивания файла
    private BroadcastReceiver receiverNotificationClicked;
    //диалогвые окна
    Dialog dialog, dialog1, dialog2, dialog3, dialog4;
    //страница поиска
    String search_system;
    /**
     * Stored home page mode, one of WebSetting's HOME_PAGE_* values. It decides what onCreate
     * opens when no url extra is given and which box the homepage dialog starts with.
     */
    String homepage_system;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Интерфейс для JavaScript
        class WebAppInterface {
            @Override
            @JavascriptInterface
            public String toString() {
                return "android";
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime_web);
        /**
         * Запирашиваем доступ к интернету
         */
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.INTERNET}, 0);
        }

        // Settings must be read before the WebView is configured below, because the flags,
        // search_system and homepage_system it fills are used there and at the end of onCreate.
        webSetting = new WebSetting();
        webSetting.getWebSetting();
        /**
         * Включаем аппаратное ускорение окна
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        /**
         * Связи переменных с объектами
         */
        progressBar = (ProgressBar) this.findViewById(R.id.webViewProgressBar);
        progressBar.setMax(100);
        linearLayout = (LinearLayout) this.findViewById(R.id.webViewLinearLayout);
        adressLayout = (LinearLayout) this.findViewById(R.id.adressLayout);
        // Used as the context for the spinner, suggestion, bookmark and download adapters.
        context = AnimeWebActivity.this;
        // Настройка истории
        editText = (SearchView) this.findViewById(R.id.editTextAnimeWeb);
        listView = (ListView) this.findViewById(R.id.historyListView);
        // Menu button: each press opens the dialog with navigation, history, bookmarks, downloads,
        // settings and exit.
        button = (ImageView) this.findViewById(R.id.webButton);
        mWebView = (WebView) findViewById(R.id.animeWebView);


        /* Запрещаем стандартные кнопки зума от андроида и устанавливаем свой user agent мобильного устройства */

        mWebView.getSettings().setJavaScriptEnabled(js);
        // The six toggles come from the stored settings; the remaining options below are the same
        // on every launch.
        mWebView.getSettings().setAppCacheEnabled(cache);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        CookieManager.getInstance().setAcceptCookie(cookie);
        // A fixed mobile user-agent string is sent with every request, whatever the device.
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");
        mWebView.getSettings().setSaveFormData(save_form);
        // Browser handles navigation, history and last page; MyWebClient handles progress and
        // full-screen video.
        mWebView.setWebViewClient(new Browser());
        mWebView.setWebChromeClient(new MyWebClient());
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setGeolocationEnabled(geolocation);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(false);
        mWebView.getSettings().setLoadsImagesAutomatically(automatically_image_load);
        // File URLs may not read other files or cross-origin content. These setters exist only
        // from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


        /**
         * Добавляем долгое нажатие и при нажатии скачивание файла
         */
        webDownload = new WebDownload();
        // Long-pressing an image offers to save it: the dialog prefills the file name from the URL
        // and lets the user pick a public folder. The entry reaches WebDownload only later,
        // through CursorInfoDownloader, once DownloadManager reports a title for it.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hr = ((WebView) v).getHitTestResult();
                // Long-pressing an image or an image link offers a download.
                if (hr.getType() == WebView.HitTestResult.IMAGE_TYPE || hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    download_url = hr.getExtra();

                    // Only addresses starting with http qualify. Others, such as inline data
                    // images, fall through to return false and are left to WebView.
                    if (download_url.startsWith("http")) {
                        // Below Android 6.0 the storage permission is granted at install, so
                        // checkPermission() passes and the dialog opens at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || checkPermission()) {
                            // Without storage permission requestPermission asks for it, and
                            // onRequestPermissionsResult then opens this same dialog for
                            // download_url.
                            if (checkPermission()) {
                                dialog = new Dialog(AnimeWebActivity.this);
                                dialog.setContentView(R.layout.web_download_dialog);
                                final EditText et = (EditText) dialog.findViewById(R.id.webDownloadDialogEditText);
                                final Button button = (Button) dialog.findViewById(R.id.webDownloadDialogSaveButton);
                                final Spinner spinner = (Spinner) dialog.findViewById(R.id.webDownloadDialogSpinner);
                                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.web_download_directory, android.R.layout.simple_spinner_item);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner.setAdapter(adapter);
                                et.setText(lastWord(download_url));
                                // The params copy the dialog window's own attributes and only
                                // widen it to the full screen width.
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                lp.copyFrom(dialog.getWindow().getAttributes());
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                dialog.show();
                                dialog.getWindow().setAttributes(lp);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The folder comes from the spinner position through
                                        // SpinnerDescrip, and the file name is whatever the box
                                        // holds at the moment of the click.
                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(download_url));
                                        request.allowScanningByMediaScanner();
                                        // Указывание в шторке, что по окончании закачки файла будет отображено уведомление
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        // Указывание пути сохранения закачки
                                        request.setDestinationInExternalPublicDir(SpinnerDescrip(spinner.getSelectedItemPosition()), String.valueOf(et.getText()));
                                        // Получение download service
                                        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                        // Постановка загрузки в очередь
                                        myDownloadReference = downloadManager.enqueue(request);
                                        /**
                                         * Функция которая проверит правельное ли название указали мы или нет
                                         */
                                        new CursorInfoDownloader(downloadManager, download_url, myDownloadReference).execute();

                                        Toast toast = Toast.makeText(getApplicationContext(),
                                                "Загрузка: " +String.valueOf(et.getText())
                                                , Toast.LENGTH_LONG);
                                        toast.show();
                                        dialog.dismiss();
                                    }
                                });




                            } else {
                                requestPermission();
                            }

                        }
                        // The long press is consumed for every http(s) image. Otherwise it passes
                        // through to WebView.
                        return true;
                    }
                }
                return false;
            }
        });
        /**
         * Добавляем лисенер для скачивания файла
         */
        mWebView.setDownloadListener(new DownloadListener() {
            // Downloads started by the page open the same save dialog as the image long press.
            // Here the file size is also fetched and shown on the button, and the entry is
            // recorded directly under the typed name.
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                download_url = url;
                /**
                 * Android 6.0 and later check and request the storage permission; below 6.0 it is
                 * granted at install, so checkPermission() passes and the dialog opens at once.
                 */

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || checkPermission()) {
                    // On a missing permission the dialog is deferred to
                    // onRequestPermissionsResult, as in the long-press path.
                    if (checkPermission()) {
                        dialog = new Dialog(AnimeWebActivity.this);
                        dialog.setContentView(R.layout.web_download_dialog);
                        final EditText et = (EditText) dialog.findViewById(R.id.webDownloadDialogEditText);
                        final Button button = (Button) dialog.findViewById(R.id.webDownloadDialogSaveButton);
                        final Spinner spinner = (Spinner) dialog.findViewById(R.id.webDownloadDialogSpinner);
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.web_download_directory, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter);
                        et.setText(lastWord(url));
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog.show();
                        dialog.getWindow().setAttributes(lp);
                        // getFileSize blocks this thread for up to about four seconds. A size of 0
                        // or -1 leaves the button text unchanged.
                        try {
                            // This local URL hides the download_url field only inside the try
                            // block; the click handler below reads the field.
                            URL download_url = new URL(url.toString());
                            long size = getFileSize(download_url);
                            if (size > 0) {
                                FileSize fs = new FileSize();
                                button.setText(button.getText() + " " + fs.getFileSizeFromByte(size));
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }


                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(download_url));
                                request.allowScanningByMediaScanner();
                                // Указывание в шторке, что по окончании закачки файла будет отображено уведомление
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // Указывание пути сохранения закачки
                                request.setDestinationInExternalPublicDir(SpinnerDescrip(spinner.getSelectedItemPosition()), String.valueOf(et.getText()));
                                // Получение download service
                                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                // Постановка загрузки в очередь
                                myDownloadReference = downloadManager.enqueue(request);

                                // Recorded under the name the user typed. WebDownload skips the
                                // entry if this id is already listed.
                                webDownload.AddDownload(String.valueOf(et.getText()), download_url, myDownloadReference);

                                Toast toast = Toast.makeText(getApplicationContext(),
                                        "Загрузка: " + String.valueOf(et.getText())
                                        , Toast.LENGTH_LONG);
                                toast.show();
                                dialog.dismiss();
                            }
                        });


                    } else {
                        requestPermission();
                    }

                }


            }
        });
        // Tapping a suggestion loads it, puts it in the box without submitting, and empties the
        // suggestion list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {

                goSite(clearUrlList.get(position));
                editText.setQuery(clearUrlList.get(position), false);
                editText.clearFocus();
                webHistory.createClearAdapter();
                webHistory.createClearHistoryListView();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Long-pressing a suggestion copies it to the clipboard instead of loading it.
                setClipboard(context, clearUrlList.get(i));
                editText.clearFocus();
                webHistory.createClearAdapter();
                webHistory.createClearHistoryListView();
                Toast.makeText(AnimeWebActivity.this, getString(R.string.copyToPaste), Toast.LENGTH_LONG).show();
                return false;
            }
        });


        //editText
        editText.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On focus the box shows the full current address, while onPageStarted shows only
                // what getUrlDomainName returns.
                if (b) {
                    editText.setQuery(mWebView.getUrl(), false);
                }
            }
        });

        editText.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.clearFocus();
            }
        });
        // Кнопка для работы с разными менюшками
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each press builds a fresh menu dialog and binds all handlers again. The dialog
                // field holds the latest one, so nested dialogs can close it too.
                dialog = new Dialog(AnimeWebActivity.this);
                dialog.setContentView(R.layout.web_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                ImageView forvorButton = (ImageView) dialog.findViewById(R.id.webNavForvorButton);
                ImageView backButton = (ImageView) dialog.findViewById(R.id.webNavBackButton);
                Button historyButton = (Button) dialog.findViewById(R.id.webHistoryButton);
                Button bookmarkButton = (Button) dialog.findViewById(R.id.webBookmarkButton);
                Button downloadButton = (Button) dialog.findViewById(R.id.webDownloadButton);
                Button exitButton = (Button) dialog.findViewById(R.id.webExitButton);
                Button settingButton = (Button) dialog.findViewById(R.id.webSettingButton);

                forvorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mWebView.canGoForward()) {
                            mWebView.goForward();
                        }
                    }
                });
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        }
                    }
                });
                // The history dialog lists every stored address and closes both itself and the
                // menu when an item is chosen.
                historyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1 = new Dialog(AnimeWebActivity.this);
                        dialog1.setContentView(R.layout.web_history_listview_dialog);
                        final ListView listView = (ListView) dialog1.findViewById(R.id.webHistoryListview);
                        ImageView clearImage = (ImageView) dialog1.findViewById(R.id.historyClearImageView);

                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog1.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog1.show();
                        dialog1.getWindow().setAttributes(lp);
                        // getHistory fills historyUrlList with every real slot in history order,
                        // since every string contains the empty filter, so row positions match
                        // that list.
                        webHistory.getHistory(listView);

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {

                                goSite(historyUrlList.get(position));
                                dialog1.dismiss();
                                dialog.dismiss();
                            }
                        });
                        // Clearing writes the placeholder into all 100 stored slots and closes the
                        // dialog.
                        clearImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                webHistory.deleteHistory();
                                dialog1.dismiss();
                            }
                        });
                    }
                });
                bookmarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1 = new Dialog(AnimeWebActivity.this);
                        dialog1.setContentView(R.layout.web_bookmark_dialog);
                        final GridView gridView = (GridView) dialog1.findViewById(R.id.webBookmarkGridView);
                        // Constructing with the grid reads the stored bookmarks and binds the grid
                        // with its click handlers.
                        final WebBookmark webBookmark = new WebBookmark(gridView);
                        TextView button = (TextView) dialog1.findViewById(R.id.addBookmarkButton);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The add button hides itself and the dialog closes, so one press
                                // adds one bookmark.
                                button.setVisibility(View.GONE);
                                // Stores the current page's URL, title and favicon. Without a
                                // favicon the icon file is created empty.
                                webBookmark.AddBookmark(mWebView.getUrl(), mWebView.getTitle(), mWebView.getFavicon());
                                dialog1.dismiss();
                            }
                        });
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog1.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog1.show();
                        dialog1.getWindow().setAttributes(lp);

                    }
                });
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2 = new Dialog(AnimeWebActivity.this);
                        dialog2.setContentView(R.layout.web_download_listview_dialog);
                        final ListView listView = (ListView) dialog2.findViewById(R.id.webDownloadListView);
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog2.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog2.show();
                        dialog2.getWindow().setAttributes(lp);
                        // A new instance reads the stored downloads again, so the list includes
                        // entries added since the dialog was last open.
                        webDownload = new WebDownload(listView);
                dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // On dismiss the adapter's ALIVE flag is cleared.
                        webDownload.webDownloadAdapter.ALIVE = false;
                    }
                });


                    }
                });
                exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Returns to MainActivity by starting it; this activity is not finished.
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(i);
                    }
                });
                settingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Settings dialog: six switches, the search engine spinner and a link to
                        // the home page dialog.
                        dialog3 = new Dialog(AnimeWebActivity.this);
                        dialog3.setContentView(R.layout.web_setting_dialog);
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog3.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog3.show();
                        dialog3.getWindow().setAttributes(lp);

                        final Switch js_sw = (Switch) dialog3.findViewById(R.id.web_setting_js);
                        final Switch cookie_sw = (Switch) dialog3.findViewById(R.id.web_setting_cookie);
                        final Switch cache_sw = (Switch) dialog3.findViewById(R.id.web_setting_cache);
                        final Switch saveform_sw = (Switch) dialog3.findViewById(R.id.web_setting_formsave);
                        final Switch geolocation_sw = (Switch) dialog3.findViewById(R.id.web_setting_geolocation);
                        final Switch imageload_sw = (Switch) dialog3.findViewById(R.id.web_setting_imagedownload);
                        final Spinner spinner = (Spinner) dialog3.findViewById(R.id.web_setting_search_spinner);
                        final TextView homepageView = (TextView) dialog3.findViewById(R.id.web_setting_homepage);

                        // The switches open showing the activity's mirror flags, which
                        // editWebSetting keeps current.
                        js_sw.setChecked(js);
                        cache_sw.setChecked(cache);
                        cookie_sw.setChecked(cookie);
                        saveform_sw.setChecked(save_form);
                        geolocation_sw.setChecked(geolocation);
                        imageload_sw.setChecked(automatically_image_load);

                        js_sw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each switch click saves the new state and applies it to the
                                // WebView at once. The name passed must be one of WebSetting's own
                                // constant fields, because editWebSetting compares by reference.
                                webSetting.editWebSetting(webSetting.JAVASCRIPT, js_sw.isChecked());
                            }
                        });
                        cache_sw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                webSetting.editWebSetting(webSetting.CACHE, cache_sw.isChecked());
                            }
                        });
                        cookie_sw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                webSetting.editWebSetting(webSetting.COOKIE, cookie_sw.isChecked());
                            }
                        });
                        saveform_sw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                webSetting.editWebSetting(webSetting.SAVE_FORM, saveform_sw.isChecked());

                            }
                        });
                        geolocation_sw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                webSetting.editWebSetting(webSetting.GEOLOCATION, geolocation_sw.isChecked());
                            }
                        });
                        imageload_sw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                webSetting.editWebSetting(webSetting.AUTOMATICALLY_IMAGE_DOWNLOAD, imageload_sw.isChecked());
                            }
                        });
                        // Items come from R.array.find_list. Positions 1 to 4 select an engine and
                        // position 0 changes nothing, so the initial selection made when the
                        // adapter is set leaves the stored engine alone.
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.find_list, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter);


                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View itemClicked, int position, long id) {
                                webSetting.editSearchEngine(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        homepageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Home page dialog with three mutually exclusive boxes and an
                                // address field for the custom page.
                                dialog4 = new Dialog(AnimeWebActivity.this);
                                dialog4.setContentView(R.layout.web_homepage_dialog);
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                lp.copyFrom(dialog4.getWindow().getAttributes());
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                dialog4.show();
                                dialog4.getWindow().setAttributes(lp);
                                final CheckBox minlChBox = (CheckBox) dialog4.findViewById(R.id.webMinlCheckBox);
                                final CheckBox lastChBox = (CheckBox) dialog4.findViewById(R.id.webLastpageCheckBox);
                                final CheckBox myChBox = (CheckBox) dialog4.findViewById(R.id.webMypageCheckBox);
                                final EditText mypageEditText = (EditText) dialog4.findViewById(R.id.webMypageEditText);
                                final TextView saveButton = (TextView) dialog4.findViewById(R.id.webPagesaveButton);

                                // The box matching the stored mode starts checked; only the custom
                                // page mode shows the address field with MY_PAGE.
                                if(homepage_system.equals(webSetting.HOME_PAGE_MINL)) {
                                    minlChBox.setChecked(true);
                                }
                                if(homepage_system.equals(webSetting.HOME_PAGE_LASTPAGE)) {
                                    lastChBox.setChecked(true);
                                }
                                if(homepage_system.equals(webSetting.HOME_PAGE_MYPAGE)) {
                                    myChBox.setChecked(true);
                                    mypageEditText.setVisibility(View.VISIBLE);
                                    mypageEditText.setText(MY_PAGE);
                                }

                                // The three boxes act as one choice: checking a box clears the
                                // other two, and unchecking the checked one checks it again, so a
                                // clicked box always ends checked.
                                minlChBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(minlChBox.isChecked()) {
                                            lastChBox.setChecked(false);
                                            myChBox.setChecked(false);
                                            mypageEditText.setVisibility(View.GONE);
                                        } else
                                            minlChBox.setChecked(true);
                                    }
                                });

                                lastChBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(lastChBox.isChecked()) {
                                            minlChBox.setChecked(false);
                                            myChBox.setChecked(false);
                                            mypageEditText.setVisibility(View.GONE);
                                        } else
                                            lastChBox.setChecked(true);
                                    }
                                });

                                myChBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(myChBox.isChecked()) {
                                            lastChBox.setChecked(false);
                                            minlChBox.setChecked(false);
                                            mypageEditText.setVisibility(View.VISIBLE);
                                        } else
                                            myChBox.setChecked(true);
                                    }
                                });

                                // Saves whichever box is checked; the custom page also stores the
                                // typed address. If no box is checked nothing is saved, but the
                                // dialog still closes.
                                saveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(minlChBox.isChecked())
                                            webSetting.setHomePage(webSetting.HOME_PAGE_MINL);
                                        if(lastChBox.isChecked())
                                            webSetting.setHomePage(webSetting.HOME_PAGE_LASTPAGE);
                                        if(myChBox.isChecked())
                                            webSetting.setHomePage(webSetting.HOME_PAGE_MYPAGE, mypageEditText.getText());
                                        dialog4.dismiss();
                                    }
                                });
                            }
                        });


                    }
                });


            }
        });

        // Built here with the empty urlList, which it fills with 100 stored slots.
        webHistory = new WebHistory(urlList);

        // init must run before any touch reaches setAction, because the runnables use the layout
        // and context it sets.
        final WebTools wt = new WebTools();
        wt.init(adressLayout, context);
        // Touches are reported to WebTools and then passed on by returning false, so the page
        // still scrolls and receives taps.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new touch also hides the suggestion list.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    wt.setAction(event.getX(), event.getY(), event.getAction());
                    webHistory.createClearAdapter();
                    webHistory.createClearHistoryListView();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    wt.setAction(event.getX(), event.getY(), event.getAction());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    wt.setAction(event.getX(), event.getY(), event.getAction());
                }
                return false;
            }
        });


        editText.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("sumi", "close");
                return false;
            }
        });

        // Submitting loads the text through goSite, keeps it in the box and hides the suggestions.
        editText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.d("sumi", "submit");
                goSite(s);
                editText.setQuery(s, false);
                editText.clearFocus();
                webHistory.createClearAdapter();
                webHistory.createClearHistoryListView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Each keystroke rebuilds the matches from history, sorts them by length and shows
                // them. An empty query lists every stored address.
                webHistory.createClearUrlList(s);
                webHistory.createAdapter(s);
                webHistory.createHistoryListView();
                return false;
            }
        });


        // Scale 1 with a wide viewport and overview mode opens pages zoomed out to the full page
        // width.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);


        getIntent();
        Intent intent = getIntent();

        // A url extra from the starting intent wins over the home page setting.
        if (intent.getStringExtra("url") != null) {

            goSite(intent.getStringExtra("url"));

        }else {
            // At most one branch runs, chosen by homepage_system; a stored value equal to none of
            // the three constants opens nothing.
            if(homepage_system.equals(webSetting.HOME_PAGE_MINL))
                mWebView.loadUrl(MINL_PAGE);
            if(homepage_system.equals(webSetting.HOME_PAGE_LASTPAGE))
                goSite(LAST_PAGE);
            if(homepage_system.equals(webSetting.HOME_PAGE_MYPAGE))
                goSite(MY_PAGE);

        }



    }

    public void goSite(String uri) {

        Pattern p = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
        Matcher m = p.matcher(uri);

        if (m.find()) {

            Log.d(" sumi3 ", uri);

            if (uri.contains("://")) {
                mWebView.loadUrl(uri);
            } else {
                mWebView.loadUrl("http://" + uri);
            }
        } else {
            // Only the four known engine names produce a search. Any other stored value means the
            // query loads nothing. The query is URL-encoded, so '&', '#', '+' and spaces reach the
            // engine as typed.
            uri = Uri.encode(uri);
            // Example: the query a b&c is appended as a%20b%26c.
            if (webSetting.GOOGLE.equals(search_system))
                mWebView.loadUrl("http://www.google.com/#q=" + uri);
            if (webSetting.YANDEX.equals(search_system))
                mWebView.loadUrl("http://yandex.ru/search/?text=" + uri);
            if (webSetting.RAMBLER.equals(search_system))
                mWebView.loadUrl("http://m.search.rambler.ru/search?query=" + uri);
            if (webSetting.MAIL.equals(search_system))
                mWebView.loadUrl("http://go.mail.ru/search?q=" + uri);

        }
    }


    //Проверка разрешения
    protected boolean checkPermission() {
        // True only when write access to external storage is granted; below Android 6.0 that
        // happens at install.
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    //Запрос разрешения
    protected void requestPermission() {
        // Asks with request code 100 only on Android 6.0 and later and only when no explanation is
        // called for; otherwise nothing is asked and no dialog opens.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 with a grant opens the save dialog for the URL kept in download_url. A denial,
        // an empty result or another code does nothing.
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                dialog = new Dialog(AnimeWebActivity.this);
                dialog.setContentView(R.layout.web_download_dialog);
                final EditText et = (EditText) dialog.findViewById(R.id.webDownloadDialogEditText);
                final Button button = (Button) dialog.findViewById(R.id.webDownloadDialogSaveButton);
                final Spinner spinner = (Spinner) dialog.findViewById(R.id.webDownloadDialogSpinner);
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.web_download_directory, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                et.setText(lastWord(download_url));
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                try {
                    // this.download_url reads the field past the local variable of the same name
                    // declared here.
                    URL download_url = new URL(this.download_url.toString());
                    long size = getFileSize(download_url);
                    if (size > 0) {
                        FileSize fs = new FileSize();
                        button.setText(button.getText() + " " + fs.getFileSizeFromByte(size));
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(download_url));
                        request.allowScanningByMediaScanner();
                        // Указывание в шторке, что по окончании закачки файла будет отображено уведомление
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // Указывание пути сохранения закачки
                        request.setDestinationInExternalPublicDir(SpinnerDescrip(spinner.getSelectedItemPosition()), String.valueOf(et.getText()));
                        // Получение download service
                        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        // Постановка загрузки в очередь

                        myDownloadReference = downloadManager.enqueue(request);
                        // Recorded directly with the typed name, as on the page download path.
                        webDownload.AddDownload(String.valueOf(et.getText()), download_url, myDownloadReference);

                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Загрузка: " + String.valueOf(et.getText())
                                , Toast.LENGTH_LONG);
                        toast.show();
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Keeps navigation inside this WebView: links load here, each page start updates the box and
     * the last page, and each resource load feeds history.
     */
    class Browser extends WebViewClient {


        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
            // Returns the default result, so every request goes out as normal.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String uri, Bitmap favicon) {
            Log.d(" sumi4 ", "start " + uri);
            WebViewAdapter wVA = new WebViewAdapter();
            // The box shows what getUrlDomainName returns for the starting address, not the full
            // URL.
            editText.setQuery(wVA.getUrlDomainName(uri), false);
            editText.clearFocus();
            webHistory.createClearAdapter();
            webHistory.createClearHistoryListView();
            // setLastPage saves the address only while the home page mode is last page.
            webSetting.setLastPage(uri);
            super.onPageStarted(view, uri, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Each loaded resource adds the current top-level page address, not the resource URL.
            // The duplicate check in addUrl keeps this from filling history with one page. Before
            // the first page commits there is no address yet, and nothing is added.
            if (mWebView.getUrl() != null)
                webHistory.addUrl(mWebView.getUrl());
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedHttpError(
                WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Log.d(" sumi4 ", request.toString() + " responce: " + errorResponse.toString());
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
            view.loadUrl(url.getUrl().toString());
            // The tapped link is loaded above; true keeps the engine from loading it a second time.
            return true;
        }

    }


    @Override
    protected void onPause() {
        // pauseTimers stops JavaScript timers for every WebView in the process; onResume restarts
        // them.
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mWebView.resumeTimers();
        mWebView.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Обработчик видео
     */
    public class MyWebClient extends WebChromeClient {


        /**
         * The progress strip is shown whenever a load is below 100 and hidden when it reaches 100.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress < 100 && linearLayout.getVisibility() == View.INVISIBLE) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                linearLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning false leaves alerts to WebView's default handling.
            return false;
        }


        // Методы для полноэкранного просмотра видео
        private View mCustomView;
        /**
         * The full-screen video view, its callback and the window state to restore are all set in
         * onShowCustomView and cleared in onHideCustomView.
         */
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        @Override
        public Bitmap getDefaultVideoPoster() {
            if (AnimeWebActivity.this == null) {
                return null;
            }
            // The poster shown before a video plays is a bundled drawable.
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.youtube_poster);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            // Restores the system UI flags and orientation saved by onShowCustomView, then tells
            // WebView the custom view is gone.
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a full-screen view is already up, the new request only closes it and is not
            // shown.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // The current UI flags and requested orientation are saved before going full screen so
            // onHideCustomView can put them back.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Immersive full screen hides the status and navigation bars while the video view
            // covers the whole decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }


    /**
     * Сетини
     */
    class WebSetting {


        //Общие
        final String WEB_SETTING_SHARED_PREF = "web_setting_pref";
        /**
         * Preference keys. editWebSetting and setHomePage compare names with these fields by
         * reference, so callers pass the fields themselves.
         */
        final String JAVASCRIPT = "js";
        final String COOKIE = "cookie";
        final String CACHE = "cache";
        final String SAVE_FORM = "save_form";
        final String GEOLOCATION = "geolocation";
        final String AUTOMATICALLY_IMAGE_DOWNLOAD = "image_download";
        //поиск
        final String SEARCH_ENGINE = "search_engine";
        /**
         * Values stored under SEARCH_ENGINE and tested in goSite.
         */
        final String GOOGLE = "google";
        final String YANDEX = "yandex";
        final String RAMBLER = "rambler";
        final String MAIL = "mail";
        //домашняя страница
        final String HOME_PAGE = "home_page";
        /**
         * Values for HOME_PAGE. HOME_PAGE_LASTPAGE and HOME_PAGE_MYPAGE are also the keys under
         * which the two addresses are stored.
         */
        final String HOME_PAGE_MINL = "home_page_minl";
        final String HOME_PAGE_LASTPAGE = "home_page_lastpage";
        final String HOME_PAGE_MYPAGE = "home_page_mypage";
        //Если ничего нет
        final String NO_DATA = "nothing";

        final SharedPreferences settingPref = getSharedPreferences(WEB_SETTING_SHARED_PREF, MODE_PRIVATE);
        /**
         * One editor serves every change; each change is applied right after it is put.
         */
        final SharedPreferences.Editor editor = settingPref.edit();

        /**
         * Коснтруктор
         */
        public WebSetting() {
        }

        /**
         * Получение настроек
         */
        public void getWebSetting() {
            // Each toggle defaults to true when nothing is stored, the engine to GOOGLE and the
            // home page mode to HOME_PAGE_MINL. Both addresses fall back to one fixed default.
            js = settingPref.getBoolean(JAVASCRIPT, true);
            cache = settingPref.getBoolean(CACHE, true);
            cookie = settingPref.getBoolean(COOKIE, true);
            save_form = settingPref.getBoolean(SAVE_FORM, true);
            geolocation = settingPref.getBoolean(GEOLOCATION, true);
            automatically_image_load = settingPref.getBoolean(AUTOMATICALLY_IMAGE_DOWNLOAD, true);
            search_system = settingPref.getString(SEARCH_ENGINE, GOOGLE);
            homepage_system = settingPref.getString(HOME_PAGE, HOME_PAGE_MINL);
            LAST_PAGE = settingPref.getString(HOME_PAGE_LASTPAGE, "google.com");
            MY_PAGE = settingPref.getString(HOME_PAGE_MYPAGE, "google.com");

        }

        /**
         * Persists one toggle, updates its mirror field and applies it to the live WebView or
         * cookie manager. A name that is none of the six constants changes nothing.
         */
        public void editWebSetting(String name, boolean ch) {

            if (name == JAVASCRIPT) {
                editor.putBoolean(JAVASCRIPT, ch);
                editor.apply();
                js = ch;
                mWebView.getSettings().setJavaScriptEnabled(ch);
            }
            if (name == COOKIE) {
                editor.putBoolean(COOKIE, ch);
                editor.apply();
                cookie = ch;
                CookieManager.getInstance().setAcceptCookie(ch);
            }
            if (name == CACHE) {
                editor.putBoolean(CACHE, ch);
                editor.apply();
                cache = ch;
                mWebView.getSettings().setAppCacheEnabled(ch);
                Log.d(" web-setting ", "bla bla" + ch);

            }
            if (name == SAVE_FORM) {
                editor.putBoolean(SAVE_FORM, ch);
                editor.apply();
                save_form = ch;
                mWebView.getSettings().setSaveFormData(ch);
            }
            if (name == GEOLOCATION) {
                editor.putBoolean(GEOLOCATION, ch);
                editor.apply();
                geolocation = ch;
                mWebView.getSettings().setGeolocationEnabled(ch);
            }
            if (name == AUTOMATICALLY_IMAGE_DOWNLOAD) {
                editor.putBoolean(AUTOMATICALLY_IMAGE_DOWNLOAD, ch);
                editor.apply();
                automatically_image_load = ch;
                mWebView.getSettings().setLoadsImagesAutomatically(ch);
            }


        }



        /**
         * Редактор настройки выбора поисковой системы
         */
        public void editSearchEngine(int position) {
            // Maps spinner positions 1 to 4 in order to the four engines; 0 and any other position
            // leave the setting as it was. Each change also shows the engine's key in a short
            // toast.
            switch (position) {
                case 1:

                    editor.putString(SEARCH_ENGINE, GOOGLE);
                    editor.apply();
                    search_system = GOOGLE;
                    Toast.makeText(context, GOOGLE, Toast.LENGTH_SHORT).show();

                    break;
                case 2:
                    editor.putString(SEARCH_ENGINE, YANDEX);
                    editor.apply();
                    search_system = YANDEX;
                    Toast.makeText(context, YANDEX, Toast.LENGTH_SHORT).show();

                    break;
                case 3:
                    editor.putString(SEARCH_ENGINE, RAMBLER);
                    editor.apply();
                    search_system = RAMBLER;
                    Toast.makeText(context, RAMBLER, Toast.LENGTH_SHORT).show();

                    break;
                case 4:
                    editor.putString(SEARCH_ENGINE, MAIL);
                    editor.apply();
                    search_system = MAIL;
                    Toast.makeText(context, MAIL, Toast.LENGTH_SHORT).show();

                    break;
            }
        }

        /**
         * Handles the built-in and last page modes only. HOME_PAGE_MYPAGE passed here is ignored,
         * because that mode needs the overload with an address.
         */
        public void setHomePage(String name) {
            if(name == HOME_PAGE_MINL) {
                editor.putString(HOME_PAGE, HOME_PAGE_MINL);
                editor.apply();
                homepage_system = HOME_PAGE_MINL;
            }
            if(name == HOME_PAGE_LASTPAGE) {
                editor.putString(HOME_PAGE, HOME_PAGE_LASTPAGE);
                editor.apply();
                homepage_system = HOME_PAGE_LASTPAGE;
            }
        }

        /**
         * Stores the custom mode together with the typed address, and mirrors both into
         * homepage_system and MY_PAGE.
         */
        public void setHomePage(String name, Editable url) {
            if(name == HOME_PAGE_MYPAGE) {
                editor.putString(HOME_PAGE, HOME_PAGE_MYPAGE);
                editor.apply();

                editor.putString(HOME_PAGE_MYPAGE, String.valueOf(url));
                editor.apply();

                homepage_system = HOME_PAGE_MYPAGE;
                MY_PAGE = String.valueOf(url);

            }
        }
        /**
         * Called on every page start. Because it reads the mode from preferences, the last page is
         * tracked only while that mode is stored.
         */
        public void setLastPage(String uri) {
            String value = settingPref.getString(HOME_PAGE, HOME_PAGE_MINL);
            if(value.equals(HOME_PAGE_LASTPAGE)){
                editor.putString(HOME_PAGE_LASTPAGE, uri);
                editor.apply();
                LAST_PAGE = uri;
            }
        }
    }

    /**
     * Загрузчик иконки
     */
    class WebBookmarkFavicon extends AsyncTask<Void, Void, Void> {

        String name = "";
        String url = "";

        /**
         * The loop sleeps WAIT_TIMEOUT ms between tries and stops after WAIT_TIMEOUT_MAX ms in
         * all, which is 300 tries of 300 ms.
         */
        final int WAIT_TIMEOUT_MAX = 90000;
        final int WAIT_TIMEOUT = 300;

        /**
         * Set once the icon is written or the time is up; it ends the loop.
         */
        Boolean DONE = false;

        /**
         * Создание нового асинктаска с двумя строковыми параметрами
         *
         * @param name
         * @param url
         */
        WebBookmarkFavicon(String name, String url) {
            this.name = name;
            this.url = url;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d(" THREAD_MY ", "do_backgroud");
            Bitmap myBitmap = null;
            int cur_WAIT_TIMEOUT = 0;
            /**
             * Подключение
             */

            while (!DONE) {
                HttpURLConnection connection = null;
                Log.d(" THREAD_MY ", "while");
                // Lifting the thread policy lets the network call run without StrictMode objecting
                // on the current thread.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                try {
                    URL urlConnection = new URL(url);
                    connection = (HttpURLConnection) urlConnection.openConnection();
                    connection.setChunkedStreamingMode(0);
                    connection.setDoInput(true);
                    connection.setInstanceFollowRedirects(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    myBitmap = BitmapFactory.decodeStream(input);
                } catch (IOException e) {
                    Log.d(" suki ", "catch " + e.toString());
                    return null;
                } finally {
                    connection.disconnect();
                }
                // name is used as the file path the icon is written to.
                File file = new File(name);
                FileOutputStream fOut;
                try {
                    fOut = new FileOutputStream(file);
                    // If decoding failed the bitmap is null, compress throws, the catch logs it,
                    // and the loop tries again after the sleep.
                    myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.close();
                    DONE = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Log.d(" THREAD_MY ", "try sleep");
                    Thread.sleep(WAIT_TIMEOUT);
                    cur_WAIT_TIMEOUT += WAIT_TIMEOUT;

                } catch (InterruptedException e) {
                    Log.d(" THREAD_MY ", "catch sleep");
                    e.printStackTrace();
                }
                // Example: after 300 sleeps of 300 ms the counter reaches 90000 and the loop
                // stops.
                if (cur_WAIT_TIMEOUT >= WAIT_TIMEOUT_MAX) {
                    DONE = true;
                    Log.d(" THREAD_MY ", "if timeout");
                }
            }


            return null;
        }
    }

    /**
     * Загрузчик из интернета
     */
    class LoadSite extends AsyncTask<Void, Void, Void> {
        String uri;
        WebView wb;

        public LoadSite(WebView wV, String uri) {
            this.wb = wV;
            this.uri = uri;
        }

        /**
         * Nothing runs in the background; goSite is called on the main thread once the task
         * completes.
         */
        @Override
        protected void onPostExecute(Void result) {
            goSite(uri);
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }
    }

    /**
     * Waits in the background for DownloadManager to report a title for a queued download, then
     * records the download in WebDownload under that title.
     */
    class CursorInfoDownloader extends AsyncTask<Void, Void, Void> {


        /**
         * Polls every 1500 ms and gives up after 120000 ms, which is 80 polls.
         */
        final int DEFAULT_WAIT_POLL_TIME = 1500;
        final int DEFAULT_MAX_WAIT_TIME = 120000;
        String dUrl = null;
        DownloadManager mDownloadManager;
        Cursor cursor;
        /**
         * Set by CHECK_TIMEOUT once the wait limit is reached, which ends the polling loop.
         */
        boolean hasCursor = false;
        Long id;


        public CursorInfoDownloader(DownloadManager downloadManager, String aDownloadUrl, long aId) {
            id = aId;
            mDownloadManager = downloadManager;

            dUrl=aDownloadUrl;
        }

        /**
         * Queries the row for id again and moves to it, then logs each column's name and value.
         */
        public synchronized void Initialize() {
            // Each poll replaces the cursor, so the one of the previous poll is closed first.
            if (cursor != null) cursor.close();
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            cursor = mDownloadManager.query(query);
            Log.d(" FILE_SIZE ", " COUNT: " + cursor.getCount());
            cursor.moveToFirst();

            for(int i = 0; i< cursor.getColumnNames().length;i++) {
                cursor.moveToFirst();
                Log.d(" FILE_SIZE " , " est nazvanie: "+ cursor.getColumnNames()[i] + " title: " +  cursor.getString(i));
            }
        }

        /**
         * Example: after 80 polls timeTogo is 120000, which reaches the limit and sets hasCursor.
         */
        protected void CHECK_TIMEOUT(int time) {
            if (time >= DEFAULT_MAX_WAIT_TIME) {
                hasCursor = true;
                Log.d(" FILE_SIZE ", "CHECK_TIMEOUT(if)");
            }else {
                Log.d(" FILE_SIZE ", "CHECK_TIMEOUT(else)");

            }
        }



        @Override
        protected Void doInBackground(Void... strings) {
            try {
                Initialize();
                int timeTogo = 0;

                // Polls while the title is empty and time remains. The sleep follows each query,
                // so the first repeat query runs right after the first.
                while(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)).length() < 1 && !hasCursor) {
                    Initialize();
                    Thread.sleep(DEFAULT_WAIT_POLL_TIME);
                    timeTogo += DEFAULT_WAIT_POLL_TIME;
                    CHECK_TIMEOUT(timeTogo);

                }
                // A title longer than one character is recorded with the original URL and download
                // id; the id check in AddDownload keeps it from being listed twice.
                if(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)).length() > 1) {
                    Log.d(" FILE_SIZE " , "saveAddDownload: " + cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)));
                    webDownload.AddDownload(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)), dUrl, id);
                }
            }catch(Exception e){
                cursor.close();
                e.printStackTrace();
            }finally {
                cursor.close();
            }
            return null;
        }

    }

    /**
     * Класс для списка скачаных файлов
     */

    public class WebDownload {
        /**
         * Downloads are stored under numbered keys name1, url1, download_id1 and so on, with
         * download_size holding the count; slot numbers start at 1.
         */
        public final String DOWNLOAD_SHARED_PREF = "web_download_pref";
        final SharedPreferences downloadPref = getSharedPreferences(DOWNLOAD_SHARED_PREF, MODE_PRIVATE);
        final SharedPreferences.Editor editor = downloadPref.edit();
        ArrayList<String> downloadName;
        ArrayList<String> downloadUrl;
        ArrayList<Long> downloadID;

        /**
         * Set only by the list constructor; instances made with the no-argument constructor leave
         * it null.
         */
        WebDownloadAdapter webDownloadAdapter;

        ListView listView;


        final public String URL = "url";
        final public String NAME = "name";
        final public String DOWNLOAD_SIZE = "download_size";
        final public String DOWNLOAD_ID = "download_id";

        /**
         * In-memory copy of the stored count. The add methods pre-increment it to get the next
         * slot number.
         */
        int DOWNLOAD_SIZE_VALUE = 0;

        public WebDownload() {
            downloadName = new ArrayList<>();
            downloadUrl = new ArrayList<>();
            downloadID = new ArrayList<>();
            Initialize();
        }

        public WebDownload(ListView listView) {
            downloadName = new ArrayList<>();
            downloadUrl = new ArrayList<>();
            downloadID = new ArrayList<>();
            Initialize();
            this.listView = listView;
            // The adapter gets its own list objects filled with the current entries, so later
            // additions to this object's lists do not appear in it.
            ArrayList<String> dN = new ArrayList<>();
            ArrayList<String> dU = new ArrayList<>();
            ArrayList<Long> dID = new ArrayList<>();

            for (int i = 0; i < downloadName.size(); i++) {
                dN.add(downloadName.get(i));
                dID.add(downloadID.get(i));
                dU.add(downloadUrl.get(i));

            }
            webDownloadAdapter = new WebDownloadAdapter(context, dN, dU , dID, this);
            listView.setAdapter(webDownloadAdapter);


        }

        /**
         * Appends slots 1 through the stored count; a count of 0 or none stored leaves the lists
         * empty. A missing slot reads as an empty string or id 0.
         */
        private void Initialize() {
            if (downloadPref.getInt(DOWNLOAD_SIZE, 0) != 0) {
                DOWNLOAD_SIZE_VALUE = downloadPref.getInt(DOWNLOAD_SIZE, 0);
                for (int i = 1; i <= downloadPref.getInt(DOWNLOAD_SIZE, 0); i++) {

                    downloadName.add(downloadPref.getString(NAME + i, ""));
                    downloadUrl.add(downloadPref.getString(URL + i, ""));
                    downloadID.add(downloadPref.getLong(DOWNLOAD_ID + i, 0));
                }
            }
        }

        /**
         * Добавление информации о зугруженом файле
         *
         * @param name
         * @param url
         * @param id
         * @param filePath
         */

        public void AddDownload(String name, String url, Long id, String filePath) {

            // Writes the next slot with name, url and id; this overload does not look for an
            // existing id.
            editor.putInt(DOWNLOAD_SIZE, ++DOWNLOAD_SIZE_VALUE);
            editor.apply();
            downloadName.add(name);
            downloadUrl.add(url);
            editor.putString(NAME + DOWNLOAD_SIZE_VALUE, name);
            editor.apply();
            editor.putString(URL + DOWNLOAD_SIZE_VALUE, url);
            editor.apply();
            editor.putLong(DOWNLOAD_ID + DOWNLOAD_SIZE_VALUE, id);
            editor.apply();

        }

        /**
         * Adds a download only if its id is not listed yet. Example: with two stored downloads the
         * count becomes 3 and the entry goes to name3, url3 and download_id3.
         */
        public synchronized void AddDownload(final String name, final String url, long id) {

            Boolean isDownloaded = false;
            for (int i = 0; i < downloadID.size(); i++) {
                // downloadID holds Long values; comparing with the primitive id unboxes them, so
                // numbers are compared, not objects.
                if(downloadID.get(i) == id)
                    isDownloaded = true;
            }
            if (!isDownloaded) {
                editor.putInt(DOWNLOAD_SIZE, ++DOWNLOAD_SIZE_VALUE);
                editor.apply();
                downloadName.add(name);
                downloadUrl.add(url);
                downloadID.add(id);
                editor.putString(NAME + DOWNLOAD_SIZE_VALUE, name);
                editor.apply();
                editor.putString(URL + DOWNLOAD_SIZE_VALUE, url);
                editor.apply();
                editor.putLong(DOWNLOAD_ID + DOWNLOAD_SIZE_VALUE, id);
                editor.apply();
            }
        }

        /**
         * Removes the entry with the given id, rewrites slots 1 to n from the remaining lists in
         * order and stores n as the count. Slots above n keep old values but are never read, since
         * Initialize stops at the count.
         */
        public synchronized void DeleteDownload(Long id) {

            for (int i = 0; i < downloadID.size(); i++) {
                if(downloadID.get(i).equals(id)) {
                    downloadID.remove(i);
                    downloadName.remove(i);
                    downloadUrl.remove(i);
                }
            }
            for (int i = 1; i <= downloadID.size(); i++) {

                editor.putString(URL + i, downloadUrl.get(i-1));
                editor.apply();
                editor.putString(NAME + i, downloadName.get(i-1));
                editor.apply();
                editor.putLong(DOWNLOAD_ID + i, downloadID.get(i-1));
                editor.apply();
            }

            DOWNLOAD_SIZE_VALUE = downloadID.size();
            editor.putInt(DOWNLOAD_SIZE, downloadID.size());
            editor.apply();



        }


        /**
         * Same as the id version but matches on name. Example: removing the second of three
         * downloads moves the third into slot 2 and sets the count to 2.
         */
        public synchronized void DeleteDownload(final String name) {

            for (int i = 0; i < downloadName.size(); i++) {
                if(downloadName.get(i).equals(name)) {
                    downloadID.remove(i);
                    downloadName.remove(i);
                    downloadUrl.remove(i);
                }
            }
            for (int i = 1; i <= downloadName.size(); i++) {
                editor.putString(URL + i, downloadUrl.get(i-1));
                editor.apply();
                editor.putString(NAME + i, downloadName.get(i-1));
                editor.apply();
                editor.putLong(DOWNLOAD_ID + i, downloadID.get(i-1));
                editor.apply();
            }

            DOWNLOAD_SIZE_VALUE = downloadName.size();
            editor.putInt(DOWNLOAD_SIZE, downloadName.size());
            editor.apply();


        }

    }

    /**
     * Класс для добавления закладок и работы с закладками
     */
    public class WebBookmark {

        /**
         * Bookmarks use numbered keys starting at 1 for URL, name and icon path, with
         * BOOKMARK_SIZE holding the count; a missing count reads as -1.
         */
        final String BOOKMARK_SHARED_PREF = "web_bookmark_pref";
        final SharedPreferences bookmarkPref = getSharedPreferences(BOOKMARK_SHARED_PREF, MODE_PRIVATE);
        final SharedPreferences.Editor bookEditor = bookmarkPref.edit();
        ArrayList<String> bookmarkURLList;
        ArrayList<String> bookmarkNAMEList;
        ArrayList<String> bookmarkBITMAPList;
        public final String BOOKMARK_URL = "bookmark_url";
        public final String BOOKMARK_NAME = "bookmark_name";
        public final String NULL = "no_url";
        public final String BOOKMARK_SIZE = "bookmark_size";
        public final String BOOKMARK_BITMAP = "bookmark_bitmap";

        GridView gridView;

        /**
         * Lists only, without reading storage or binding a grid.
         */
        public WebBookmark() {
            bookmarkURLList = new ArrayList<>();
            bookmarkNAMEList = new ArrayList<>();
            bookmarkBITMAPList = new ArrayList<>();
        }

        public WebBookmark(GridView gridView) {
            bookmarkURLList = new ArrayList<>();
            bookmarkNAMEList = new ArrayList<>();
            bookmarkBITMAPList = new ArrayList<>();
            this.gridView = gridView;
            GetBookmark();
        }

        /**
         * Вывод списка закладок
         */
        public void GetBookmark() {
            // A negative count means nothing was ever saved and the grid is left without an
            // adapter; a stored 0 binds an empty grid.
            if (bookmarkPref.getInt(BOOKMARK_SIZE, -1) < 0) {
                Log.d(" suki ", "if");
            } else {
                Log.d(" suki ", "else");
                for (int i = 1; i <= bookmarkPref.getInt(BOOKMARK_SIZE, 1); i++) {
                    Log.d(" suki ", bookmarkPref.getString(BOOKMARK_URL, ""));
                    bookmarkURLList.add(bookmarkPref.getString(BOOKMARK_URL + i, ""));
                    bookmarkNAMEList.add(bookmarkPref.getString(BOOKMARK_NAME + i, ""));
                    bookmarkBITMAPList.add(bookmarkPref.getString(BOOKMARK_BITMAP + i, ""));
                }
                BookmarkAdapter bA = new BookmarkAdapter(context, bookmarkURLList, bookmarkNAMEList, bookmarkBITMAPList);
                gridView.setAdapter(bA);
                // Tapping a bookmark loads it and closes both the bookmark dialog and the menu,
                // held in the activity's dialog1 and dialog fields.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
                        goSite(bookmarkURLList.get(position));
                        dialog1.dismiss();
                        dialog.dismiss();
                    }
                });
                // Long-pressing removes a bookmark: its icon file is deleted, the lists drop item
                // i, slots 1 to n are rewritten in order and the count set to n. The dialog closes
                // first, so the next opening reads the new state.
                gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dialog1.dismiss();
                        Toast.makeText(AnimeWebActivity.this, getString(R.string.web_remove_bookmark), Toast.LENGTH_LONG).show();
                        Log.d(" suki ", String.valueOf(bookmarkURLList.size()));
                        DeleteFavIcon(bookmarkBITMAPList.get(i));
                        bookmarkURLList.remove(i);
                        bookmarkNAMEList.remove(i);
                        bookmarkBITMAPList.remove(i);
                        Log.d(" suki ", String.valueOf(bookmarkURLList.size()));
                        for (int u = 1; u <= bookmarkURLList.size(); u++) {

                            bookEditor.putString(BOOKMARK_URL + u, bookmarkURLList.get(u - 1));
                            bookEditor.apply();
                            bookEditor.putString(BOOKMARK_NAME + u, bookmarkNAMEList.get(u - 1));
                            bookEditor.apply();
                            bookEditor.putString(BOOKMARK_BITMAP + u, bookmarkBITMAPList.get(u - 1));
                            bookEditor.apply();

                        }
                        bookEditor.putInt(BOOKMARK_SIZE, bookmarkURLList.size());
                        bookEditor.apply();

                        return false;
                    }
                });

            }
        }

        /**
         * Добавление закладки
         *
         * @param uri
         * @param name
         * @param favicon
         */
        public void AddBookmark(final String uri, final String name, final Bitmap favicon) {

            // The icon file is written first so its path is stored with the bookmark in the next
            // slot, which equals the new list size.
            String bitmap_url = saveToInternalStorage(favicon, uri);
            bookmarkURLList.add(uri);
            bookmarkNAMEList.add(name);
            bookmarkBITMAPList.add(bitmap_url);

            saveSharedPref(uri, name, bitmap_url, bookmarkURLList.size());

        }

        /**
         * Downloads and decodes an image; returns null on a network error, and decodeStream also
         * gives null for data that is not an image.
         */
        public Bitmap getBitmapFromURL(String site) {
            HttpURLConnection connection = null;
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                URL url = new URL(site);
                connection = (HttpURLConnection) url.openConnection();
                connection.setChunkedStreamingMode(0);
                connection.setDoInput(true);
                connection.setInstanceFollowRedirects(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } catch (IOException e) {
                Log.d(" suki ", "catch " + e.toString());
                return null;
            } finally {
                connection.disconnect();
            }
        }


        /**
         * Builds a file name from the day of month, hour, minute, second and millisecond joined
         * without separators. Example: day 5 at 3:07:09.120 gives 5379120.png in the private
         * webBookmark folder.
         */
        private String saveToInternalStorage(final String bitmapImage) {
            Calendar calendar = Calendar.getInstance();
            String name = "";
            name = calendar.get(Calendar.DATE) + "";
            name += calendar.get(Calendar.HOUR) + "";
            name += calendar.get(Calendar.MINUTE) + "";
            name += calendar.get(Calendar.SECOND) + "";
            name += calendar.get(Calendar.MILLISECOND) + "";


            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("webBookmark", Context.MODE_PRIVATE);

            directory = new File(directory, name + ".png");

            FileOutputStream fos = null;
            try {

                fos = new FileOutputStream(directory);
                // The site address is put into a remote icon service's query. A failed fetch makes
                // compress throw on null, which the catch logs, leaving an empty file.
                getBitmapFromURL("https://icons.better-idea.org/icon?url=" + bitmapImage + "&size=120..144..180").compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(" suki ", directory.getAbsolutePath());

            return directory.getAbsolutePath();
        }


        /**
         * Same naming scheme as above but writes the favicon passed in; the path is returned
         * whether or not writing succeeded.
         */
        private String saveToInternalStorage(Bitmap bitmapImage, final String site) {
            Calendar calendar = Calendar.getInstance();
            String name = "";
            name = calendar.get(Calendar.DATE) + "";
            name += calendar.get(Calendar.HOUR) + "";
            name += calendar.get(Calendar.MINUTE) + "";
            name += calendar.get(Calendar.SECOND) + "";
            name += calendar.get(Calendar.MILLISECOND) + "";


            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("webBookmark", Context.MODE_PRIVATE);

            directory = new File(directory, name + ".png");
            FileOutputStream fos = null;
            try {

                fos = new FileOutputStream(directory);
                // A page without a favicon leaves the file empty, and the grid shows no icon.
                if (bitmapImage != null)
                    bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(" suki ", directory.getAbsolutePath());

            return directory.getAbsolutePath();
        }


        /**
         * Reads characters until the reader reports end of stream with -1.
         */
        private String readAll(Reader rd) throws IOException {
            StringBuilder sb = new StringBuilder();
            int cp;
            while ((cp = rd.read()) != -1) {
                sb.append((char) cp);
            }
            return sb.toString();
        }

        /**
         * Fetches url, parses the body as a JSON object and returns the url field of the first
         * entry in its icons array; the stream is closed even when parsing throws.
         */
        public String readJsonFromUrl(final String url) throws IOException, JSONException {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            InputStream is = new URL(url).openStream();
            try {
                BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                String jsonText = readAll(rd);
                JSONObject json = new JSONObject(jsonText);
                json = json.getJSONArray("icons").getJSONObject(0);
                return json.get("url").toString();
            } finally {
                is.close();
            }
        }

        /**
         * Writes one bookmark into slot size and sets the count to size, so slots stay 1-based and
         * contiguous while bookmarks are added at the end.
         */
        private void saveSharedPref(final String uri, final String name, final String bitmap, final int size) {

            bookEditor.putString(BOOKMARK_URL + size, uri);
            bookEditor.apply();
            bookEditor.putString(BOOKMARK_NAME + size, name);
            bookEditor.apply();
            bookEditor.putString(BOOKMARK_BITMAP + size, bitmap);
            bookEditor.apply();
            bookEditor.putInt(BOOKMARK_SIZE, size);
            bookEditor.apply();

        }

        /**
         * Deletes the icon file at the given path; File.delete on a missing file just returns
         * false.
         */
        public void DeleteFavIcon(String url) {
            try {

                File bitmap = new File(url);
                bitmap.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * History is a fixed list of 100 slots, newest at 0, stored under keys url0 to url99; empty
     * slots hold the NULL placeholder.
     */
    public class WebHistory {
        public final String HISTORY_SHARED_PREF = "web_history_pref";
        final SharedPreferences historyPref = getSharedPreferences(HISTORY_SHARED_PREF, MODE_PRIVATE);
        public final String URL = "url";
        public final String NULL = "no_url";
        final SharedPreferences.Editor editor = historyPref.edit();
        ArrayList<String> historyList = new ArrayList<>();
        WebViewAdapter webViewAdapter;

        /**
         * Конструктор
         *
         * @param historyList
         */
        public WebHistory(ArrayList<String> historyList) {
            // The list passed in must start empty, since Initialize appends 100 entries and the
            // other methods index slots 0 to 99.
            this.historyList = historyList;
            this.Initialize();
        }

        /**
         * Вызываем сохраненую историю из sharedPref
         */
        public void Initialize() {
            // Appends all 100 stored slots; unsaved ones read as the placeholder.
            for (int i = 0; i < 100; i++) {


                this.historyList.add(historyPref.getString(URL + i, NULL));
                Log.d(" sumi ", "initial for-" + i + URL + ": " + historyPref.getString(URL + i, NULL));


            }
        }

        /**
         * Добавление url
         *
         * @param url
         */


        public void addUrl(final String url) {


            // Puts url at slot 0 unless it is already anywhere in the list, pushing every entry
            // down one slot and dropping slot 99.
            Boolean uri_exists = false;

            // 1) Первая итерация, в которой мы проверяем есть ли в нашем листе линк если такого нет переходим к вторйо части программы
            for (int i = 99; i >= 0; i--) {
                if (historyList.get(i).equals(url)) {
                    uri_exists = true;
                }
            }
            //2) Если ссылки нет мы с конца начинает перезаписывать исторю путем сдвига
            if (!uri_exists) {

                // Walks from 99 down so each slot copies its neighbour before that neighbour is
                // overwritten; going upward would copy slot 0 into every slot. Example: a, b, c
                // plus d gives d, a, b, c.
                for (int i = 99; i >= 0; i--) {

                    if (i > 0) {
                        Log.d(" sumi ", "addUrl if -" + i + " url: " + historyList.get(i - 1));

                        historyList.set(i, historyList.get(i - 1));
                        // Slot i-1 in preferences still holds its old value here, because apply
                        // updates the in-memory preferences at once and slot i-1 is written later
                        // in the loop.
                        editor.putString(URL + i, historyPref.getString(URL + (i - 1), NULL));
                        editor.apply();

                    }
                    if (i <= 0) {
                        Log.d(" sumi ", "addUrl else -0 url: " + url);

                        historyList.set(0, url);
                        editor.putString(URL + 0, url);
                        editor.apply();
                    }


                }

            }

        }

        /**
         * Clears memory, writes the placeholder into all 100 stored slots, then reloads, so the
         * list again holds 100 placeholders.
         */
        public void deleteHistory() {
            historyList.clear();

            for (int i = 0; i < 100; i++) {
                editor.putString(URL + i, NULL);
                editor.apply();
            }
            Initialize();
            Toast.makeText(AnimeWebActivity.this, getString(R.string.web_clear_history), Toast.LENGTH_SHORT).show();
        }

        /**
         * Keeps every real entry containing uri as a substring, in history order, in both
         * clearUrlList and historyUrlList; an empty uri keeps them all.
         */
        public void createClearUrlList(final String uri) {

            clearUrlList = new ArrayList<String>();
            historyUrlList = new ArrayList<String>();

            for (int i = 0; i < 100; i++) {
                if (!historyList.get(i).equals(NULL)) {
                    if (historyList.get(i).indexOf(uri) != -1) {
                        clearUrlList.add(historyList.get(i));
                        historyUrlList.add(historyList.get(i));
                        Log.d(" sumi ", "url indexOf: " + historyList.get(i).indexOf(uri) + historyList.get(i).lastIndexOf(uri));
                    }
                }
            }

        }

        /**
         * Sorts clearUrlList in place, shortest first, then builds the suggestion adapter over it
         * with the query.
         */
        public void createAdapter(final String uri) {

            SortwithStrlength(clearUrlList);
            webViewAdapter = new WebViewAdapter(context, clearUrlList, uri);

        }

        /**
         * Replaces clearUrlList with a new empty list and builds an adapter over it; shown by
         * createClearHistoryListView, it empties the suggestion list.
         */
        public void createClearAdapter() {
            clearUrlList = new ArrayList<String>();
            clearUrlList.clear();
            historyAdapter = new ArrayAdapter<String>(AnimeWebActivity.this,
                    android.R.layout.simple_list_item_1, clearUrlList);
        }

        public void createHistoryListView() {
            listView.setAdapter(webViewAdapter);
        }

        public void createClearHistoryListView() {
            listView.setAdapter(historyAdapter);
        }

        /**
         * Lists every stored address for the history dialog in history order; unlike
         * createAdapter, nothing is sorted here.
         */
        public void getHistory(ListView listView) {
            createClearUrlList("");

            webViewAdapter = new WebViewAdapter(context, clearUrlList, "");
            listView.setAdapter(webViewAdapter);
        }


        /**
         * Sorts in place by string length, shortest first, by swapping i and j whenever i's string
         * is shorter across all pairs. Example: abc, a, ab becomes a, ab, abc.
         */
        private ArrayList SortwithStrlength(ArrayList urls) {
            String temp;
            for (int i = 0; i < urls.size(); i++) {
                for (int j = 0; j < urls.size(); j++) {
                    if (urls.get(i).toString().length() < urls.get(j).toString().length()) {
                        temp = urls.get(i).toString();
                        urls.set(i, urls.get(j).toString());
                        urls.set(j, temp);

                    }
                }
            }

            return urls;
        }

        /**
         * Declared void, so this is an ordinary method rather than a constructor; its body is
         * empty.
         */
        public void WebHistory() {
        }
    }

    /**
     * Turns a vertical drag on the page into the address bar's alpha, width scale and tilt, then
     * on release either hides the bar or animates it back.
     */
    public class WebTools {

        LinearLayout ll;
        Context mContext;

        WebTools() {

        }

        /**
         * Must be called after construction, as onCreate does, before setAction runs, because the
         * runnables use ll and mContext.
         */
        public void init(final LinearLayout main_layout, final Context context) {

            this.ll = main_layout;
            this.mContext = context;
            Log.d(" sooku ", "initial web tool");
        }

        /**
         * Touch positions in dp: first values from the press, X and Y from the latest move.
         */
        private int firstX = 0;
        private int firstY = 0;

        private int X = 0;
        private int Y = 0;

        /**
         * Screen density for the px to dp conversion; example: at density 3.0, 300 px is 100 dp.
         */
        final float scale = getResources().getDisplayMetrics().density;

        public void setAction(final float x, final float y, final int action) {

            if (action == MotionEvent.ACTION_DOWN) {
                firstX = pxToDp((int) x);
                firstY = pxToDp((int) y);
                Log.d(" sooku ", "DOWN web tool" + firstY + "  " + firstX);
            } else if (action == MotionEvent.ACTION_MOVE) {
                X = pxToDp((int) x);
                Y = pxToDp((int) y);
                // runOnUiThread runs the runnable at once when called on the main thread, as touch
                // events are.
                runOnUiThread(moveWebTool);
            } else if (action == MotionEvent.ACTION_UP) {
                runOnUiThread(hideWebTool);
            }

        }

        Runnable hideWebTool = new Runnable() {

            @Override
            public void run() {
                // Drag distance maps to alpha at 0.01 per 1.3 dp. Example: 65 dp down gives 0.5,
                // below 0.51, so the bar slides out; 67 dp or more brings it back. Upward drags
                // give negative alpha and also hide it.
                float alpha = (float) 0.01 * (((Y - firstY) / (float) 1.3));
                if (alpha < 0.51) {
                    Animation a = AnimationUtils.loadAnimation(mContext, R.anim.webview_hide);
                    a.setDuration(500);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The bar is set GONE as the hide animation starts.
                            ll.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll.startAnimation(a);

                } else {

                    // The bar is shown and its scale, tilt and alpha animate back to 1 over 500
                    // ms.
                    ll.animate().scaleXBy(alpha).scaleX(1).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            ll.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).rotationXBy(alpha).rotationX(1).alphaBy(alpha).alpha(1).setDuration(500).start();
                }
            }
        };

        Runnable moveWebTool = new Runnable() {

            @Override
            public void run() {
                // Same mapping as on release, capped at 1; example: a 130 dp drag gives 1.0 and
                // longer drags stay at 1. Zero or upward drags make alpha 0 or less and the bar
                // GONE.
                float alpha = (float) 0.01 * (((Y - firstY) / (float) 1.3));
                if (alpha > 1) {
                    alpha = 1;
                }
                ll.setAlpha(alpha);
                // Duration 0 applies scale and tilt at once, so the bar follows the finger.
                ll.animate().scaleX(alpha).rotationX(alpha).setDuration(0).start();
                if (alpha <= 0f) {
                    ll.setVisibility(View.GONE);
                } else {
                    ll.setVisibility(View.VISIBLE);
                }
            }
        };

        /**
         * Переведение пикселей в dp
         *
         * @param px
         * @return
         */
        private int pxToDp(final int px) {
            // The cast truncates; example: 301 px at density 3.0 gives 100 dp.
            return (int) (px / scale);
        }

        /**
         * Перевод dp в пиксели
         *
         * @param dp
         * @return
         */
        private int dpToPx(final int dp) {
            // Inverse of pxToDp, also truncating.
            return (int) (dp * scale);
        }

    }




    /**
     * This returns the server's Content-Length, or -1 when the length is unknown or the connection
     * fails or times out. Callers treat values of 0 or less as having no size to show.
     */
    private int getFileSize(URL url) {
        HttpURLConnection conn = null;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        // The save dialogs call this on the main thread, where StrictMode's default policy rejects
        // network access, so the policy is lifted first.
        StrictMode.setThreadPolicy(policy);
        try {
            conn = (HttpURLConnection) url.openConnection();
            // The dialogs wait for this on the main thread: a slow or silent server is given two
            // seconds to connect and two to answer, under the five that make the app not respond.
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.connect();
            return conn.getContentLength();
        } catch (IOException e) {
            return -1;
        } finally {
            conn.disconnect();
        }
    }

    String lastWord(final String url) {
        int pFrom = url.lastIndexOf('/') + 1;
        String replaceable = url.substring(pFrom);
        Pattern pattern = Pattern.compile("\\?");
        Matcher matcher = pattern.matcher(replaceable);
        if (matcher.find()) {
            int pT = matcher.start();
            replaceable = replaceable.substring(0, pT);
            Log.d(" sumi4 ", " TRUE " + replaceable);
        }
        replaceable = replaceable.replace("%", "");
        return replaceable;
    }

    /**
     * Maps folder spinner positions 0 to 5 to Downloads, Movies, Documents, Pictures, Music and
     * DCIM; any other position falls back to Downloads.
     */
    String SpinnerDescrip(int position) {
        String str = Environment.DIRECTORY_DOWNLOADS;
        switch (position) {
            case 0:
                str = Environment.DIRECTORY_DOWNLOADS;
                break;
            case 1:
                str = Environment.DIRECTORY_MOVIES;
                break;
            case 2:
                str = Environment.DIRECTORY_DOCUMENTS;
                break;
            case 3:
                str = Environment.DIRECTORY_PICTURES;
                break;
            case 4:
                str = Environment.DIRECTORY_MUSIC;
                break;
            case 5:
                str = Environment.DIRECTORY_DCIM;
                break;
        }
        return str;
    }


    /**
     * Below Honeycomb the older text clipboard is used; later versions store a plain-text clip
     * labelled Copied Text.
     */
    private void setClipboard(Context context, String str) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(str);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", str);
            clipboard.setPrimaryClip(clip);
        }
    }
}
