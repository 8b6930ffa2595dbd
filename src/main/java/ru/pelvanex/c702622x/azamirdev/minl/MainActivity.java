/*
 * Runs the home screen: a central dial with taps to the dialer, the default SMS app, the calendar
 * and the alarm list, plus the wallpaper, the date and a battery picture chosen by charge level.
 * The field menuVisible is the state every handler shares: startApp and offApp fade the dial
 * between 0 and 1, and onFling opens or closes a left panel of four user-picked app slots (2), a
 * top voice search panel (3) or a bottom browser panel (4), or hands over to MenuActivity. The
 * value 666 marks a running transition, cleared by an animation end listener or by onResume, which
 * puts every view back and restarts from 0. On the first launch a worker thread reads each
 * launcher app's genre from its Play store page with jsoup and stores a category per package in
 * the app_type preferences. A five-page tutorial overlay appears until its last page is passed.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.Telephony;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The activity is its own OnGestureListener, so the one GestureDetector built in onCreate sends
 * every fling from the dial, the frames, the panels and the slot icons to onFling. The other
 * callbacks return false or do nothing, which leaves taps and long presses to the views' own
 * listeners.
 */
public class MainActivity extends Activity implements GestureDetector.OnGestureListener  {

    /**
     * One row of the slot picker: label and icon fill list_item, and name holds the package name
     * that addClickListener saves under the slot's key.
     */
    class AppEntry {
        String label;
        Drawable icon;
        String name;
    }

    /**
     * Backing list of the picker ListView. loadApps replaces it on every createLeftMenu call, and
     * both the adapter's getView and the row click listener index it by the same row position.
     */
    private List<AppEntry> apps;


    /**
     * Prefix of the Play store details page; downloadCategory appends the lowercased package name,
     * so a package com.example.app is requested as ...details?id=com.example.app.
     */
    final String GOOGLE_URL = "https://play.google.com/store/apps/details?id=";
    ImageView mainImage, phoneImage, smsImage, clockImage, unusedImage1, unusedImage2, batteryImage, microImage;
    ImageView leftMenuImage1, leftMenuImage2,leftMenuImage3,leftMenuImage4;
    /**
     * Raw level from the last battery broadcast, -1 when the broadcast carries no level extra and
     * 0 before any has arrived; batteryLVLset draws nothing for either.
     */
    int batteryLEVEL;
    Button calendarButton;
    TextView dateView;
    TextClock clockView;

    /**
     * Tapping either frame toggles the dial between shown and hidden through mainMenuClick.
     */
    FrameLayout mainFrame,midFrame;
    FrameLayout microLayout;
    LinearLayout bottomLayout;

    /**
     * Package manager for the first-run category pass only; it is assigned just before the
     * launcher query that sizes the work.
     */
    PackageManager pm2;

    @Override
    public void onBackPressed() {
        // never!
    }

    /**
     * Hold the pictures last created from the SVG resources; each show method reparses its SVG and
     * overwrites the matching field.
     */
    Drawable drawableCinema, drawableMicro, drawableBattery, drawableOsnov, drawablePrev, drawableAnime, drawablePlus1, drawablePlus2, drawablePlus3, drawablePlus4;
    SVG svgCinema, svgMicro, svgBattery, svgOsnov, svgPrev, svgAnime, svgPlus1, svgPlus2, svgPlus3, svgPlus4;

    /**
     * The activity itself, kept so the anonymous click listener can pass it to the SET_ALARM
     * permission check and cast it back to Activity for the request.
     */
    Context context;

    // time
    long startMillis;
    // battery level receiver
    BroadcastReceiver receiver;
    /**
     * Request code of the speech recognizer; onActivityResult opens a page from the transcript
     * only under this code, while the wallpaper chooser returns with 0.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;



    /**
     * The app_type file: one category string per package name, plus the "category thread" status
     * the first-run pass writes.
     */
    SharedPreferences appSettings;
    /**
     * The Left_Menu_App file: keys "1" to "4" hold the package chosen for each left slot, and
     * "sabak" says whether the tutorial still has to be shown.
     */
    SharedPreferences leftMenu;

    // 0 - main menu hidden, 1 - main menu shown, 2 - left menu, 3 - top menu, 4 - bottom menu, 666 - animation running
    int menuVisible=0;
    // current tutorial page
    int sabak = 1;

    /**
     * Builds the screen in one pass: finds the views, hides the dial parts, parses the two dial
     * SVGs, starts the dial, registers the battery receiver, wires clicks and touch forwarding,
     * shows the wallpaper, runs the first-launch category pass and finally the tutorial.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        context = this;

        mainImage = (ImageView) findViewById(R.id.mainImageView);
        phoneImage = (ImageView) findViewById(R.id.mainPhoneImageView);
        smsImage = (ImageView) findViewById(R.id.mainSmsImageView);
        clockImage = (ImageView) findViewById(R.id.clockImageView);
        batteryImage = (ImageView) findViewById(R.id.batteryLVL);
        microImage = (ImageView) findViewById(R.id.microImageView);

        calendarButton = (Button) findViewById(R.id.mainOpenCalendar);
        dateView = (TextView) findViewById(R.id.mainDateView);
        clockView = (TextClock) findViewById(R.id.mainClockView);

        mainFrame = (FrameLayout) findViewById(R.id.mainFrameLayout);
        midFrame = (FrameLayout) findViewById(R.id.midFrameLayout);

        microLayout = (FrameLayout) findViewById(R.id.microphoneLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);


        // The dial pieces start invisible because startApp plays the fade and alpha animations and
        // sets them VISIBLE itself; offApp returns them to this look.
        mainImage.setVisibility(View.INVISIBLE);
        phoneImage.setVisibility(View.INVISIBLE);
        smsImage.setVisibility(View.INVISIBLE);
        clockImage.setVisibility(View.INVISIBLE);
        batteryImage.setVisibility(View.INVISIBLE);

        leftMenuImage1 = (ImageView) findViewById(R.id.leftMenu1);
        leftMenuImage2 = (ImageView) findViewById(R.id.leftMenu2);
        leftMenuImage3 = (ImageView) findViewById(R.id.leftMenu3);
        leftMenuImage4 = (ImageView) findViewById(R.id.leftMenu4);


        // Opened before startApp and the worker thread below, since downloadCategory and the
        // thread's status flag both write through this file.
        appSettings = getSharedPreferences("app_type", Context.MODE_PRIVATE);

        // load svg
        svgPrev = SVGParser.getSVGFromResource(getResources(), R.raw.main_circl_prev);
        drawablePrev = svgPrev.createPictureDrawable();

        svgOsnov = SVGParser.getSVGFromResource(getResources(), R.raw.main_circl_osnov);
        drawableOsnov = svgOsnov.createPictureDrawable();

        // set in Image
        mainImage.setImageDrawable(drawablePrev);
        clockImage.setImageDrawable(drawableOsnov);

        // software rendering for the svg pictures

        mainImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        clockImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        // Run main menu, animation and battery level ready in start
        startApp();

        // Besides storing the level, the receiver refreshes the date text, so the date changes
        // only when a battery broadcast arrives. The level is kept raw; batteryLVLset compares it
        // as a percentage.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                batteryLEVEL = intent.getIntExtra("level", -1);
                // The pattern gives the full weekday name, a two-digit day of month and the full
                // month name, formatted in the device locale.
                CharSequence datestr = android.text.format.DateFormat.format("EEEE dd MMMM", new java.util.Date());
                dateView.setText(datestr.toString());
            }
        };

        // run activity receiver for check battery level
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        // listener main layot

        View.OnClickListener mainMenuClick = new View.OnClickListener()
        {
            // One listener shared by all tappable views and dispatched on the view id; an id with
            // no case, such as mainImageView, falls through the switch and the tap does nothing.
            public void onClick(View v)
            {
                Intent intent;
                switch (v.getId())
                {
                    case R.id.mainPhoneImageView:
                        // ACTION_DIAL only opens the dialer without placing a call, so no call
                        // permission is needed.
                        intent  = new Intent(Intent.ACTION_DIAL);
                        startActivity(intent);
                        break;
                    case R.id.mainSmsImageView:

                        // Asks Telephony for the default SMS package and starts that app's
                        // launcher entry, so the button follows whichever SMS app the user has
                        // made default.
                        intent = getPackageManager().getLaunchIntentForPackage(Telephony.Sms.getDefaultSmsPackage(getApplicationContext()));

                        startActivity(intent);


                        break;

                    case R.id.mainOpenCalendar:

                        startMillis = System.currentTimeMillis();
                        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                        builder.appendPath("time");
                        ContentUris.appendId(builder, startMillis);
                        intent = new Intent(Intent.ACTION_VIEW)
                                .setData(builder.build());
                        startActivity(intent);
                        break;

                    case R.id.mainClockView:
                        // Without SET_ALARM the tap only requests it, with request code 0, and
                        // opens nothing; after granting, the user has to tap the clock again. With
                        // it granted, the system alarm list opens.
                        if (ContextCompat.checkSelfPermission(context,
                                "com.android.alarm.permission.SET_ALARM")
                                != PackageManager.PERMISSION_GRANTED)
                        {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{"com.android.alarm.permission.SET_ALARM"},
                                    0);
                        }
                        else {
                            startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
                            break;
                        }
                        break;

                    // From 1 the dial fades out, from 0 it fades in. During 666 or with a panel
                    // open (2, 3, 4) the tap is ignored, so a toggle can't begin in the middle of
                    // another animation.
                    case R.id.mainFrameLayout:
                        if (menuVisible == 1) {
                            offApp();
                        } else if (menuVisible == 0)
                        {
                            startApp();
                        }
                        break;

                    // Same toggle as mainFrameLayout, so a tap on either frame behaves alike.
                    case R.id.midFrameLayout:
                        if (menuVisible == 1) {
                            offApp();
                        } else if (menuVisible == 0)
                        {
                            startApp();
                        }
                        break;
                }
            }
        };


        // Setting a click listener also makes the view clickable, so it claims ACTION_DOWN and
        // keeps receiving the rest of the gesture that the touch listeners below forward to the
        // detector.
        mainImage.setOnClickListener(mainMenuClick);
        phoneImage.setOnClickListener(mainMenuClick);
        smsImage.setOnClickListener(mainMenuClick);
        calendarButton.setOnClickListener(mainMenuClick);
        clockView.setOnClickListener(mainMenuClick);

        mainFrame.setOnClickListener(mainMenuClick);
        midFrame.setOnClickListener(mainMenuClick);


        // Built with this activity as listener; the touch listeners below feed it events from
        // every interactive view, and only onFling acts on what it detects.
        mGestureDetector = new GestureDetector(this, this);

        findViewById(R.id.mainImageView).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });


        // Same forwarding pattern on every view: the detector sees each event, and only an
        // ACTION_UP that ends a fling is claimed, because onFling is the one callback that returns
        // true. Returning true then keeps the view's click from firing; returning false lets
        // normal click and long-click handling go on.
        mainImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        phoneImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        smsImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        // Returning false for ordinary taps lets the button still reach mainMenuClick and open the
        // calendar.
        calendarButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        clockView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        // A fling that starts on the middle frame reaches onFling like one on the dial.
        midFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // The slot icons forward too, so a right fling that starts on a slot icon still closes the
        // left panel from state 2.
        leftMenuImage1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        leftMenuImage2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        leftMenuImage3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        leftMenuImage4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        // A downward fling starting on the microphone closes the top panel through onFling's state
        // 3 branch.
        microImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        microLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        // An upward fling on the bottom panel reaches offBottomMenu through onFling's state 4
        // branch.
        bottomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });


        // Without storage read permission the request is sent and imageViewWallpaper keeps what
        // the layout gives it; onActivityResult refreshes the picture later once the permission is
        // held. With it, the system wallpaper drawable is copied into the background view.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    0);
        }
        else {
            Drawable myWallpaper = null;
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
            myWallpaper = myWallpaperManager.getDrawable();

            ImageView myImageView = (ImageView) findViewById(R.id.imageViewWallpaper);
            myImageView.setImageDrawable(myWallpaper);
        }

        // Opened here because the tutorial check below and every slot method read it.
        leftMenu = this.getSharedPreferences("Left_Menu_App", Context.MODE_PRIVATE);

        // thread work
        SharedPreferences sharedPref = this.getSharedPreferences("first_setting", Context.MODE_PRIVATE);
        // hasVisited is false only until the first launch stores true, so the category pass below
        // runs only while that preference has never been written.
        boolean hasVisited = sharedPref.getBoolean("hasVisited", false);



        if (!hasVisited)
        {

            //Вносим изменения в файл настроек "hasVisited" - запрещаем повторную инициализацию
            SharedPreferences.Editor e = sharedPref.edit();
            // The flag is written before the worker thread starts, so a launch cut short in the
            // middle of the pass does not start the pass again next time.
            e.putBoolean("hasVisited", true);
            e.apply();

        // check thread work
        // start category App thread

        pm2 = getPackageManager();


            // One editor shared by the worker thread for its status writes; downloadCategory opens
            // its own editor on the same file.
            final SharedPreferences.Editor editor = appSettings.edit();
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Only the length of this array is used: it bounds the loop in run().
            AppEntry  pacs[] = new AppEntry[pm2.queryIntentActivities(mainIntent, 0).size()];

            Thread thread = new Thread(new Runnable() {
                // A field initializer of the anonymous Runnable runs when the Runnable is
                // constructed, so this launcher query happens on the main thread and run() only
                // reads the list.
                final List<ResolveInfo> pacsList = pm2.queryIntentActivities(mainIntent, 0);

                // Runs off the main thread because each downloadCategory call makes a blocking
                // network request of up to 10 s. The status is written as none before the loop and
                // as done after it.
                public void run() {

                    editor.putString("category thread", "none");
                    editor.apply();

                    for (int i = 0; i < pacs.length; i++) {
                        // start downloading

                        downloadCategory(pacsList.get(i).activityInfo.packageName.toString());

                    }

                    editor.putString("category thread", "done");
                    editor.apply();
                }

            });
            // The pass starts when the status key was never written or reads done; a stored none,
            // left by a pass that never reached its end, keeps the thread from starting.
            if (!appSettings.contains("category thread")){

                Log.d("thread ", appSettings.getString("category thread", ""));

                thread.start();
            }
            else if (appSettings.getString("category thread", "").equals("done")) {
                thread.start();
            }
        }

        // end download and inspected
        // End work with Thread

        // sabak
        if (leftMenu.getBoolean("sabak", true))
        {
            // The tutorial shows while the sabak flag is unset or true, starting on asset 1.jpg.
            // The page counter sabak starts at 1 and lives only in memory, so a restart before the
            // fifth click shows page one again.
            final FrameLayout tutorialLayout = (FrameLayout) findViewById(R.id.sabak);
            final ImageView tutorialImage = (ImageView) findViewById(R.id.sabakImg);
            Button nextSabak = (Button) findViewById(R.id.sabakBtn);

            tutorialLayout.setVisibility(View.VISIBLE);
            tutorialImage.setImageBitmap(getBitmapFromAssets("1.jpg"));
            Log.d(" dudu ", "start");
            nextSabak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The checks run from highest to lowest, so each click advances one page. In
                    // ascending order a single click would step 1→2→3→4→5 at once. Assets 1.jpg to
                    // 5.jpg are shown in turn, and the fifth click hides the overlay.
                    if (sabak == 5)
                    {
                        // After the fifth click the overlay goes and the flag becomes false; sabak
                        // stays 5, so later clicks reach no other branch.
                        tutorialLayout.setVisibility(View.GONE);
                        // writing preferens for next time not shown
                        SharedPreferences.Editor editor = leftMenu.edit();
                        editor.putBoolean("sabak", false);
                        editor.apply();
                    }

                    if (sabak == 4)
                    {
                        tutorialImage.setImageBitmap(getBitmapFromAssets("5.jpg"));
                        sabak++;
                    }
                    if (sabak == 3)
                    {
                        tutorialImage.setImageBitmap(getBitmapFromAssets("4.jpg"));
                        sabak++;
                    }
                    if (sabak == 2)
                    {
                        tutorialImage.setImageBitmap(getBitmapFromAssets("3.jpg"));
                        sabak++;
                    }
                    if (sabak==1)
                    {
                        tutorialImage.setImageBitmap(getBitmapFromAssets("2.jpg"));
                        sabak++;
                    }
                }
            });
        }

    }

    // get bitmap from assets
    public Bitmap getBitmapFromAssets(String fileName) {
        // Opens the asset, decodes it and closes the stream. An absent file only prints the stack
        // trace and leaves is null; BitmapFactory.decodeStream then returns null, so the caller
        // gets a null bitmap and the ImageView shows nothing.
        AssetManager am = getAssets();
        InputStream is = null;
        try {
            is = am.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            if (is != null) is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Entry animation of the dial, guarded on 0 so repeated calls during a fade do nothing. The
     * state becomes 666 at once and 1 only when fadein ends, since the listener sits on fadein,
     * the animation handed to mainImage and clockImage; the alpha animation covers the smaller
     * controls.
     */
    private void startApp() {
        if (menuVisible == 0) {
            menuVisible = 666;

            Animation fadein = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            Animation alphain = AnimationUtils.loadAnimation(this, R.anim.alpha_in);

            mainImage.startAnimation(fadein);
            mainImage.setVisibility(View.VISIBLE);

            // alpha
            phoneImage.setVisibility(View.VISIBLE);
            phoneImage.startAnimation(alphain);
            smsImage.setVisibility(View.VISIBLE);
            smsImage.startAnimation(alphain);

            clockImage.setVisibility(View.VISIBLE);
            clockImage.startAnimation(fadein);
            calendarButton.startAnimation(alphain);
            calendarButton.setVisibility(View.VISIBLE);
            dateView.startAnimation(alphain);
            dateView.setVisibility(View.VISIBLE);
            clockView.startAnimation(alphain);
            clockView.setVisibility(View.VISIBLE);

            fadein.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) {
                    // batteryLEVEL is read when the fade begins, not when startApp is called, so a
                    // level that arrived in between is the one drawn.
                    batteryLVLset(batteryLEVEL);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menuVisible = 1;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }


    }

    /**
     * Mirror of startApp: runs only from 1, holds 666 during the fade and sets 0 when fadeout
     * ends. The views go INVISIBLE at once, but a parent still draws a child while an animation
     * runs on it, so the fade stays on screen.
     */
    private void offApp() {
        if (menuVisible == 1) {
            menuVisible = 666;
            Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            Animation alphaout = AnimationUtils.loadAnimation(this, R.anim.alpha_out);

            mainImage.startAnimation(fadeout);
            mainImage.setVisibility(View.INVISIBLE);

            // alpha
            phoneImage.setVisibility(View.INVISIBLE);
            phoneImage.startAnimation(alphaout);
            smsImage.setVisibility(View.INVISIBLE);
            smsImage.startAnimation(alphaout);

            clockImage.setVisibility(View.INVISIBLE);
            clockImage.startAnimation(fadeout);
            calendarButton.startAnimation(alphaout);
            calendarButton.setVisibility(View.INVISIBLE);
            dateView.startAnimation(alphaout);
            dateView.setVisibility(View.INVISIBLE);
            clockView.startAnimation(alphaout);
            clockView.setVisibility(View.INVISIBLE);

            fadeout.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // batteryLVLoff picks its band from the same stored level, so the picture that
                    // turns away matches the one batteryLVLset showed unless a new level crossed a
                    // band edge in between.
                    batteryLVLoff(batteryLEVEL);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menuVisible = 0;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }


    /**
     * Maps the level to one of twenty 5-point bands, each with an inclusive upper bound, and turns
     * in that band's SVG. For 73 only 70 < 73 <= 75 holds, giving bat75. The bands don't overlap,
     * so at most one branch runs although every if is tested.
     */
    private void batteryLVLset(int batteryLvl)
    {
        // Hidden first, so a level that matches no band (0, -1 or above 100) leaves the picture
        // invisible.
        batteryImage.setVisibility(View.INVISIBLE);
        batteryImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The level is compared as a percentage; the broadcast's scale extra is not read, so a
        // scale of 100 is assumed.
        if (batteryLvl > 95 && batteryLvl <= 100)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat100);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 90 && batteryLvl <= 95)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat95);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 85 && batteryLvl <= 90)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat90);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 80 && batteryLvl <= 85)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat85);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 75 && batteryLvl <= 80)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat80);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 70 && batteryLvl <= 75)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat75);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 65 && batteryLvl <= 70)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat70);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 60 && batteryLvl <= 65)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat65);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 55 && batteryLvl <= 60)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat60);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 50 && batteryLvl <= 55)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat55);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 45 && batteryLvl <= 50)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat50);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 40 && batteryLvl <= 45)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat45);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 35 && batteryLvl <= 40)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat40);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 30 && batteryLvl <= 35)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat35);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 25 && batteryLvl <= 30)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat30);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 20 && batteryLvl <= 25)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat25);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 15 && batteryLvl <= 20)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat20);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 10 && batteryLvl <= 15)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat15);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        if (batteryLvl > 5 && batteryLvl <= 10)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat10);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
        // The lowest band starts above 0, so a level of exactly 0 draws nothing.
        if (batteryLvl > 0 && batteryLvl <= 5)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat5);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_in);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exit counterpart of batteryLVLset: same bands and SVGs, rotate_out instead of rotate_in, and
     * the picture ends INVISIBLE. With no matching band nothing is changed.
     */
    private void batteryLVLoff(int batteryLvl) {


        batteryImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (batteryLvl > 95 && batteryLvl <= 100)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat100);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 90 && batteryLvl <= 95)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat95);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 85 && batteryLvl <= 90)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat90);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 80 && batteryLvl <= 85)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat85);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 75 && batteryLvl <= 80)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat80);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 70 && batteryLvl <= 75)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat75);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 65 && batteryLvl <= 70)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat70);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 60 && batteryLvl <= 65)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat65);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 55 && batteryLvl <= 60)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat60);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 50 && batteryLvl <= 55)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat55);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 45 && batteryLvl <= 50)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat50);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 40 && batteryLvl <= 45)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat45);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 35 && batteryLvl <= 40)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat40);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 30 && batteryLvl <= 35)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat35);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 25 && batteryLvl <= 30)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat30);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 20 && batteryLvl <= 25)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat25);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 15 && batteryLvl <= 20)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat20);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 10 && batteryLvl <= 15)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat15);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 5 && batteryLvl <= 10)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat10);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
        if (batteryLvl > 0 && batteryLvl <= 5)
        {
            svgBattery = SVGParser.getSVGFromResource(getResources(), R.raw.bat5);
            drawableBattery = svgBattery.createPictureDrawable();
            batteryImage.setImageDrawable(drawableBattery);


            Animation battInMain = AnimationUtils.loadAnimation(this, R.anim.rotate_out);

            batteryImage.startAnimation(battInMain);
            batteryImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Created in onCreate and shared by all the forwarding touch listeners.
     */
    private GestureDetector mGestureDetector;

    /**
     * Returning false leaves ACTION_DOWN unclaimed so the touched view's own handling still runs;
     * the detector keeps tracking the gesture either way.
     */
    @Override
    public boolean onDown(MotionEvent event)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    /**
     * Taps are left to the click listeners, so nothing is claimed here.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    /**
     * Slow drags that don't end in a fling have no effect.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {

    }

    /**
     * Fling directions are tested in the order left, right, up, down, so a diagonal fling that
     * passes both a horizontal and a vertical test counts as horizontal. The current state decides
     * what a direction does; in states where no branch matches, such as 0 or 666, the fling is
     * consumed without effect.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float x, float y)
    {
        float xScale = getResources().getDisplayMetrics().density;
        // Thresholds are dp values scaled by density and rounded: at density 2.0 the fling must
        // move faster than (int)(130*2+0.5) = 260 px/s and travel more than (int)(70*2+0.5) = 140
        // px along its axis.
        int SWIPE_THRESHOLD_VELOCITY = (int) (130 * xScale + 0.5f);
        int SWIPE_MIN_DISTANCE = (int) (70 * xScale + 0.5f);
        try
        {

            // Finger moved right to left; showLeftMenu itself acts only from state 1.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && java.lang.Math.abs(x) > SWIPE_THRESHOLD_VELOCITY)
            {
                showLeftMenu();
                return true;
            }
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && java.lang.Math.abs(x) > SWIPE_THRESHOLD_VELOCITY)
            {
                // Left to right closes the left panel from 2, or from the dial at 1 leaves for the
                // full app menu.
                if (menuVisible == 2)
                {
                    offLeftMenu();
                }
                else if (menuVisible==1)
                {
                    newMenuActivity();
                }

                return true;
            }

            else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && java.lang.Math.abs(y) > SWIPE_THRESHOLD_VELOCITY) {
                Log.d("nice", "w");
                // Bottom to top opens the voice search panel from the dial, or closes the bottom
                // panel from 4.
                if (menuVisible == 1)
                {
                    showTopMenu();
                }
                else if (menuVisible == 4)
                {
                    offBottomMenu();
                }
                return true;

            }
            else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && java.lang.Math.abs(y) > SWIPE_THRESHOLD_VELOCITY) {
                Log.d("nice", "y");
                // Top to bottom closes the voice panel from 3, or opens the bottom browser panel
                // from the dial.
                if (menuVisible == 3)
                {
                    offTopMenu();
                }
                else if (menuVisible == 1)
                {
                    showBottomMenu();
                }
                return true;

            }
        }
        catch (Exception e) {

        }
        // Reached when the fling passes no threshold or an exception was thrown; returning true
        // still claims the event, so any fling the detector reports, even one below these
        // thresholds, keeps the view's click from firing.
        return true;
    }



    /**
     * From the dial, fades mainImage and clockImage out over 200 ms, hides the other controls at
     * once and opens MenuActivity when the fade ends. The state stays 666 here; onResume resets it
     * to 0 and replays startApp when this activity comes back to the front.
     */
    private void newMenuActivity() {

        menuVisible = 666;
        Animation fadeToMenu = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        //speed of animation
        fadeToMenu.setDuration(200);

        mainImage.startAnimation(fadeToMenu);
        clockImage.startAnimation(fadeToMenu);
        dateView.setVisibility(View.INVISIBLE);
        clockView.setVisibility(View.INVISIBLE);
        calendarButton.setVisibility(View.INVISIBLE);
        phoneImage.setVisibility(View.INVISIBLE);
        smsImage.setVisibility(View.INVISIBLE);
        batteryImage.setVisibility(View.INVISIBLE);

        fadeToMenu.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                mainImage.setVisibility(View.INVISIBLE);
                clockImage.setVisibility(View.INVISIBLE);

                showMenuApp();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

    }

    /**
     * Starts MenuActivity on top; this activity pauses, which unregisters the battery receiver,
     * and returns through onResume.
     */
    public void showMenuApp()
    {
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);

    }


    /**
     * Slot views 1 to 4 map to preference keys "1" to "4". A slot starts its app only when the key
     * holds a package that still has a launch intent; an empty key or an uninstalled package opens
     * the picker for that slot instead. It relies on manager, which showLeftMenu assigns, and any
     * exception is only printed.
     */
    public void leftMenuButton (View view)
    {
        switch(view.getId())
        {
            case R.id.leftMenu1:
                try {
                    if (!leftMenu.getString("1", "").equals("") && manager.getLaunchIntentForPackage(leftMenu.getString("1", "").toString()) != null)
                    {
                        startActivity(manager.getLaunchIntentForPackage(leftMenu.getString("1", "").toString()));
                    }
                    else
                    {
                        createLeftMenu(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.leftMenu2:
                try {
                    if( !leftMenu.getString("2", "").equals("") && manager.getLaunchIntentForPackage(leftMenu.getString("2", "").toString()) != null) {
                        startActivity(manager.getLaunchIntentForPackage(leftMenu.getString("2", "").toString()));
                    }
                    else
                    {
                        createLeftMenu(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.leftMenu3:
                try {
                    if( !leftMenu.getString("3", "").equals("") && manager.getLaunchIntentForPackage(leftMenu.getString("3", "").toString()) != null) {
                        startActivity(manager.getLaunchIntentForPackage(leftMenu.getString("3", "").toString()));
                    }
                    else
                    {
                        createLeftMenu(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.leftMenu4:
                try {
                    if( !leftMenu.getString("4", "").equals("") && manager.getLaunchIntentForPackage(leftMenu.getString("4", "").toString()) != null) {
                        startActivity(manager.getLaunchIntentForPackage(leftMenu.getString("4", "").toString()));
                    }
                    else
                    {
                        createLeftMenu(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The open picker; addClickListener dismisses this one after saving a choice.
     */
    Dialog dialog;
    private ListView list;
    private PackageManager manager;

    /**
     * Shows the picker dialog, fills its ListView with the launcher apps and binds row clicks to
     * the given slot. The order matters: list comes from the dialog's content view, loadListView
     * reads apps, and the click listener needs both apps and the slot number.
     */
    public void createLeftMenu(final int buttonNum) {

        dialog = new Dialog(this);

        dialog.setContentView(R.layout.main_activity_left_menu);


        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Dismissing by a choice or by cancelling lands here; calling onResume directly
                // rebuilds the home view, hiding slots and panels, setting state 0 and replaying
                // startApp, so the new slot icon appears on the next left fling.
                onResume();

            }
        });


        list = (ListView) dialog.findViewById(R.id.list);

        loadApps();
        loadListView();
        addClickListener(buttonNum);

    }

    // Load launcher apps for the list view
    private void loadApps() {
        // Rebuilt on every call so newly installed or removed apps show up. Every activity in the
        // LAUNCHER category becomes a row, so an app with two launcher entries appears twice under
        // the same package name.
        apps = new ArrayList<AppEntry>();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        for (ResolveInfo ri : availableActivities) {
            AppEntry app = new AppEntry();
            // String concatenation turns the CharSequence label into a String.
            app.label = ri.loadLabel(manager) + "";
            app.name = ri.activityInfo.packageName;
            app.icon = ri.activityInfo.loadIcon(manager);
            apps.add(app);
        }
    }

    private void loadListView() {

        // getView fills list_item's icon and label from apps; a recycled row (convertView not
        // null) is reused and only its contents change, so rows scrolled back into view aren't
        // inflated again.
        ArrayAdapter<AppEntry> adapter = new ArrayAdapter<AppEntry>(this, R.layout.list_item, apps) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.list_item, null);
                }

                ImageView appIcon = (ImageView) convertView.findViewById(R.id.item_app_icon);
                appIcon.setImageDrawable(apps.get(position).icon);

                TextView appLabel = (TextView) convertView.findViewById(R.id.item_app_label);
                appLabel.setText(apps.get(position).label);


                return convertView;
            }

        };

        list.setAdapter(adapter);
    }

    /**
     * Saves the tapped row's package under the slot key: picking the third row for slot 2 stores
     * apps.get(2).name under "2", replacing any earlier choice. apply writes to disk later, but
     * the in-memory preferences change at once, so the next showLeftMenu already reads the new
     * value.
     */
    private void addClickListener(final int buttonNum) {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SharedPreferences.Editor e = leftMenu.edit();

                e.putString(String.valueOf(buttonNum), apps.get(position).name.toString());
                e.apply();
                dialog.dismiss();
            }
        });

    }

    /**
     * Opens the left panel from state 1 only: turns the dial with the circul_rid_to_left
     * animations in two 200 ms phases, fades out the dial controls and the battery, then fills the
     * four slots from Left_Menu_App and fades them in. The state goes straight to 2 without 666,
     * so a right fling can close the panel while it is still animating.
     */
    public void showLeftMenu()
    {
        if (menuVisible == 1) {

            Animation circlruR1 = AnimationUtils.loadAnimation(this, R.anim.circul_rid_to_left_r1);
            Animation circlruL1 = AnimationUtils.loadAnimation(this, R.anim.circul_rid_to_left_l1);
            final Animation circlruL2 = AnimationUtils.loadAnimation(this, R.anim.circul_rid_to_left_l2);
            final Animation circlruR2 = AnimationUtils.loadAnimation(this, R.anim.circul_rid_to_left_r2);

            //speed of animation
            circlruR1.setDuration(200);
            circlruL1.setDuration(200);
            circlruL2.setDuration(200);
            circlruR2.setDuration(200);

            mainImage.startAnimation(circlruR1);
            mainImage.startAnimation(circlruL1);
            clockImage.startAnimation(circlruL1);
            clockImage.startAnimation(circlruR1);


            Animation alphaout = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            alphaout.setDuration(200);
            phoneImage.setVisibility(View.INVISIBLE);
            phoneImage.startAnimation(alphaout);
            smsImage.setVisibility(View.INVISIBLE);
            smsImage.startAnimation(alphaout);
            batteryImage.setVisibility(View.INVISIBLE);
            batteryImage.startAnimation(alphaout);

            calendarButton.startAnimation(alphaout);
            calendarButton.setVisibility(View.INVISIBLE);
            dateView.startAnimation(alphaout);
            dateView.setVisibility(View.INVISIBLE);
            clockView.startAnimation(alphaout);
            clockView.setVisibility(View.INVISIBLE);

            // When circlruR1 ends the second-phase animations start, so the two 200 ms phases run
            // one after the other.
            circlruR1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mainImage.startAnimation(circlruL2);
                    mainImage.startAnimation(circlruR2);
                    clockImage.startAnimation(circlruL2);
                    clockImage.startAnimation(circlruR2);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            Animation slotFadeIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in);

            // At density 3.0 a filled slot becomes (int)(70*3+0.5) = 210 px square with
            // (int)(5*3+0.5) = 15 px padding; empty slots are not resized and show a plus SVG.
            float xScale = this.getResources().getDisplayMetrics().density;
            int dimemsions = (int) (70 * xScale + 0.5f)  ;
            int paddings = (int) (5 * xScale + 0.5f);

            // Assigned here; leftMenuButton and loadApps use it afterwards.
            manager = getPackageManager();

            Drawable appIcon = null;



            leftMenuImage1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            leftMenuImage2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            leftMenuImage3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            leftMenuImage4.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


            // Each slot has its own try, so a failure in one, such as getApplicationIcon throwing
            // for a package that disappeared, still lets the others fill.
            try {
                if (!leftMenu.getString("1", "").equals("") && manager.getLaunchIntentForPackage(leftMenu.getString("1", "").toString()) != null) {

                    appIcon = manager.getApplicationIcon(leftMenu.getString("1", ""));
                    leftMenuImage1.setImageDrawable(appIcon);


                    leftMenuImage1.setPadding(paddings,paddings,paddings,paddings);

                    leftMenuImage1.getLayoutParams().width = dimemsions;
                    leftMenuImage1.getLayoutParams().height = dimemsions;
                }
                else
                {
                    svgPlus1 = SVGParser.getSVGFromResource(getResources(), R.raw.plus_first);
                    drawablePlus1 = svgPlus1.createPictureDrawable();
                    leftMenuImage1.setImageDrawable(drawablePlus1);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if( !leftMenu.getString("2", "").equals("") && manager.getLaunchIntentForPackage(leftMenu.getString("2", "").toString()) != null) {

                    appIcon =  manager.getApplicationIcon(leftMenu.getString("2", ""));
                    leftMenuImage2.setImageDrawable(appIcon);

                    leftMenuImage2.setPadding(paddings,paddings,paddings,paddings);
                    leftMenuImage2.getLayoutParams().width = dimemsions;
                    leftMenuImage2.getLayoutParams().height = dimemsions;
                }
                else
                {
                    svgPlus2 = SVGParser.getSVGFromResource(getResources(), R.raw.plus_second);
                    drawablePlus2 = svgPlus2.createPictureDrawable();
                    leftMenuImage2.setImageDrawable(drawablePlus2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if( !leftMenu.getString("3", "").equals("") && manager.getLaunchIntentForPackage(leftMenu.getString("3", "").toString()) != null) {

                    appIcon =  manager.getApplicationIcon(leftMenu.getString("3", ""));
                    leftMenuImage3.setImageDrawable(appIcon);

                    leftMenuImage3.setPadding(paddings,paddings,paddings,paddings);
                    leftMenuImage3.getLayoutParams().width = dimemsions;
                    leftMenuImage3.getLayoutParams().height = dimemsions;
                }
                else
                {
                    svgPlus3 = SVGParser.getSVGFromResource(getResources(), R.raw.plus_three);
                    drawablePlus3 = svgPlus3.createPictureDrawable();
                    leftMenuImage3.setImageDrawable(drawablePlus3);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if( !leftMenu.getString("4", "").equals("") && manager.getLaunchIntentForPackage(leftMenu.getString("4", "").toString()) != null) {

                    appIcon =  manager.getApplicationIcon(leftMenu.getString("4", ""));
                    leftMenuImage4.setImageDrawable(appIcon);

                    leftMenuImage4.setPadding(paddings,paddings,paddings,paddings);
                    leftMenuImage4.getLayoutParams().width = dimemsions;
                    leftMenuImage4.getLayoutParams().height = dimemsions;
                }
                else
                {
                    svgPlus4 = SVGParser.getSVGFromResource(getResources(), R.raw.plus_four);
                    drawablePlus4 = svgPlus4.createPictureDrawable();
                    leftMenuImage4.setImageDrawable(drawablePlus4);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // A long press opens the picker even for a filled slot; that is the way here to
            // replace an app that still launches, since leftMenuButton opens the picker only for
            // empty or broken slots.
            leftMenuImage1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    createLeftMenu(1);
                    return true;
                }
            });

            leftMenuImage2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    createLeftMenu(2);
                    return true;
                }
            });

            leftMenuImage3.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    createLeftMenu(3);
                    return true;
                }
            });

            leftMenuImage4.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    createLeftMenu(4);
                    return true;
                }
            });

            leftMenuImage1.setVisibility(View.VISIBLE);
            leftMenuImage1.startAnimation(slotFadeIn);
            leftMenuImage2.setVisibility(View.VISIBLE);
            leftMenuImage2.startAnimation(slotFadeIn);
            leftMenuImage3.setVisibility(View.VISIBLE);
            leftMenuImage3.startAnimation(slotFadeIn);
            leftMenuImage4.startAnimation(slotFadeIn);
            leftMenuImage4.setVisibility(View.VISIBLE);

            // Set without a transition state, so onFling can close the panel at once.
            menuVisible = 2;
        }



    }

    /**
     * Closes the left panel: the same two-phase turn as showLeftMenu, the dial controls fade back
     * over 750 ms and the slots fade out over 200 ms. The state ends at 1 whatever it was on
     * entry; onFling calls this only from 2.
     */
    public void offLeftMenu()
    {
        if (menuVisible == 2) {
            Animation circlruR1 = AnimationUtils.loadAnimation(this, R.anim.circul_rid_to_left_r1);
            Animation circlruL1 = AnimationUtils.loadAnimation(this, R.anim.circul_rid_to_left_l1);
            final Animation circlruL2 = AnimationUtils.loadAnimation(this, R.anim.circul_rid_to_left_l2);
            final Animation circlruR2 = AnimationUtils.loadAnimation(this, R.anim.circul_rid_to_left_r2);

            //speed of animation

            circlruR1.setDuration(200);
            circlruL1.setDuration(200);
            circlruL2.setDuration(200);
            circlruR2.setDuration(200);

            mainImage.startAnimation(circlruR1);
            mainImage.startAnimation(circlruL1);
            clockImage.startAnimation(circlruL1);
            clockImage.startAnimation(circlruR1);


            Animation alphain = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
            alphain.setDuration(750);
            phoneImage.setVisibility(View.VISIBLE);
            phoneImage.startAnimation(alphain);
            smsImage.setVisibility(View.VISIBLE);
            smsImage.startAnimation(alphain);

            calendarButton.startAnimation(alphain);
            calendarButton.setVisibility(View.VISIBLE);
            dateView.startAnimation(alphain);
            dateView.setVisibility(View.VISIBLE);
            clockView.startAnimation(alphain);
            clockView.setVisibility(View.VISIBLE);

            alphain.setStartOffset(500);
            batteryImage.startAnimation(alphain);
            batteryImage.setVisibility(View.VISIBLE);

            circlruR1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mainImage.startAnimation(circlruL2);
                    mainImage.startAnimation(circlruR2);
                    clockImage.startAnimation(circlruL2);
                    clockImage.startAnimation(circlruR2);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            Animation alphaout = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            alphaout.setDuration(200);

            leftMenuImage1.setVisibility(View.INVISIBLE);
            leftMenuImage1.startAnimation(alphaout);
            leftMenuImage2.setVisibility(View.INVISIBLE);
            leftMenuImage2.startAnimation(alphaout);
            leftMenuImage3.setVisibility(View.INVISIBLE);
            leftMenuImage3.startAnimation(alphaout);
            leftMenuImage4.startAnimation(alphaout);
            leftMenuImage4.setVisibility(View.INVISIBLE);



        }
        menuVisible = 1;

    }


    // menuVisible = 3

    public void showTopMenu()
    {
        // From state 1 turns the dial with the top and bottom animations, hides the controls and
        // the battery, fades in the microphone panel and sets 3 at once. Voice input starts only
        // when that 200 ms fade ends.
        if (menuVisible == 1) {
            Animation circlruR1 = AnimationUtils.loadAnimation(this, R.anim.circul_top_to_bot_r1);
            Animation circlruL1 = AnimationUtils.loadAnimation(this, R.anim.circul_bot_to_top_l1);
            final Animation circlruL2 = AnimationUtils.loadAnimation(this, R.anim.circul_bot_to_top_l2);
            final Animation circlruR2 = AnimationUtils.loadAnimation(this, R.anim.circul_top_to_bot_r2);

            //speed of animation
            circlruR1.setDuration(200);
            circlruL1.setDuration(200);
            circlruL2.setDuration(200);
            circlruR2.setDuration(200);

            mainImage.startAnimation(circlruR1);
            mainImage.startAnimation(circlruL1);
            clockImage.startAnimation(circlruL1);
            clockImage.startAnimation(circlruR1);

            Animation alphaout = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            alphaout.setDuration(200);
            phoneImage.setVisibility(View.INVISIBLE);
            phoneImage.startAnimation(alphaout);
            smsImage.setVisibility(View.INVISIBLE);
            smsImage.startAnimation(alphaout);
            batteryImage.setVisibility(View.INVISIBLE);
            batteryImage.startAnimation(alphaout);

            calendarButton.startAnimation(alphaout);
            calendarButton.setVisibility(View.INVISIBLE);
            dateView.startAnimation(alphaout);
            dateView.setVisibility(View.INVISIBLE);
            clockView.startAnimation(alphaout);
            clockView.setVisibility(View.INVISIBLE);

            circlruR1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mainImage.startAnimation(circlruL2);
                    mainImage.startAnimation(circlruR2);
                    clockImage.startAnimation(circlruL2);
                    clockImage.startAnimation(circlruR2);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            svgMicro = SVGParser.getSVGFromResource(getResources(), R.raw.micro);
            drawableMicro = svgMicro.createPictureDrawable();
            microImage.setImageDrawable(drawableMicro);


            // Uses the same software layer as the other SVG pictures in this activity.
            microImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            Animation alphain = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
            alphain.setDuration(200);
            microLayout.startAnimation(alphain);
            microLayout.setVisibility(View.VISIBLE);

            menuVisible = 3;


            final Activity activity = this;
            alphain.setAnimationListener( new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {

                    // Without RECORD_AUDIO this opening only requests it, with request code 0, and
                    // no recognizer starts; after granting, the panel has to be closed and opened
                    // again.
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                0);
                    }
                    else {
                        promptSpeechInput();
                    }


                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });


        }

    }

    /**
     * Reverse of showTopMenu with the same animation set: the dial controls fade back over 750 ms,
     * the microphone panel fades out, and the state ends at 1.
     */
    public void offTopMenu()
    {
        if (menuVisible == 3) {
            Animation circlruR1 = AnimationUtils.loadAnimation(this, R.anim.circul_top_to_bot_r1);
            Animation circlruL1 = AnimationUtils.loadAnimation(this, R.anim.circul_bot_to_top_l1);
            final Animation circlruL2 = AnimationUtils.loadAnimation(this, R.anim.circul_bot_to_top_l2);
            final Animation circlruR2 = AnimationUtils.loadAnimation(this, R.anim.circul_top_to_bot_r2);

            //speed of animation

            circlruR1.setDuration(200);
            circlruL1.setDuration(200);
            circlruL2.setDuration(200);
            circlruR2.setDuration(200);

            mainImage.startAnimation(circlruR1);
            mainImage.startAnimation(circlruL1);
            clockImage.startAnimation(circlruL1);
            clockImage.startAnimation(circlruR1);


            Animation alphain = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
            alphain.setDuration(750);
            phoneImage.setVisibility(View.VISIBLE);
            phoneImage.startAnimation(alphain);
            smsImage.setVisibility(View.VISIBLE);
            smsImage.startAnimation(alphain);

            calendarButton.startAnimation(alphain);
            calendarButton.setVisibility(View.VISIBLE);
            dateView.startAnimation(alphain);
            dateView.setVisibility(View.VISIBLE);
            clockView.startAnimation(alphain);
            clockView.setVisibility(View.VISIBLE);

            alphain.setStartOffset(500);
            batteryImage.startAnimation(alphain);
            batteryImage.setVisibility(View.VISIBLE);

            circlruR1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mainImage.startAnimation(circlruL2);
                    mainImage.startAnimation(circlruR2);
                    clockImage.startAnimation(circlruL2);
                    clockImage.startAnimation(circlruR2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Animation alphaout = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            microLayout.startAnimation(alphaout);
            microLayout.setVisibility(View.INVISIBLE);



        }
        menuVisible = 1;

    }

    /**
     * Starts the system recognizer for free-form speech in the device locale with the
     * speech_prompt text; the transcript comes back through onActivityResult under request code
     * 100. With no recognizer installed startActivityForResult throws ActivityNotFoundException,
     * and a short toast shows speech_not_supported instead.
     */
    private void promptSpeechInput()
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // menuVisible = 4

    public void showBottomMenu()
    {
        // From state 1: starts the same four turn animations as the top panel in the other order,
        // fades out the controls and the battery, fades in the bottom panel and sets 4 at once.
        // When circlruL1 ends mainImage switches to the menu_internet_min picture; when circlruL2
        // ends a browser chooser opens.
        if (menuVisible == 1) {
            Animation circlruR1 = AnimationUtils.loadAnimation(this, R.anim.circul_top_to_bot_r1);
            Animation circlruL1 = AnimationUtils.loadAnimation(this, R.anim.circul_bot_to_top_l1);
            final Animation circlruL2 = AnimationUtils.loadAnimation(this, R.anim.circul_bot_to_top_l2);
            final Animation circlruR2 = AnimationUtils.loadAnimation(this, R.anim.circul_top_to_bot_r2);

            //speed of animation
            circlruL1.setDuration(200);
            circlruR1.setDuration(200);
            circlruR2.setDuration(200);
            circlruL2.setDuration(200);

            mainImage.startAnimation(circlruL1);
            mainImage.startAnimation(circlruR1);
            clockImage.startAnimation(circlruR1);
            clockImage.startAnimation(circlruL1);

            Animation alphaout = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            alphaout.setDuration(200);
            phoneImage.setVisibility(View.INVISIBLE);
            phoneImage.startAnimation(alphaout);
            smsImage.setVisibility(View.INVISIBLE);
            smsImage.startAnimation(alphaout);

            batteryImage.setVisibility(View.INVISIBLE);
            batteryImage.startAnimation(alphaout);

            calendarButton.startAnimation(alphaout);
            calendarButton.setVisibility(View.INVISIBLE);
            dateView.startAnimation(alphaout);
            dateView.setVisibility(View.INVISIBLE);
            clockView.startAnimation(alphaout);
            clockView.setVisibility(View.INVISIBLE);

            // Parsed before the turn starts so the end listener only swaps the drawable; onResume
            // puts main_circl_prev back.
            svgAnime = SVGParser.getSVGFromResource(getResources(), R.raw.menu_internet_min);
            drawableAnime = svgAnime.createPictureDrawable();

            circlruL1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mainImage.setImageDrawable(drawableAnime);
                    mainImage.startAnimation(circlruR2);
                    mainImage.startAnimation(circlruL2);
                    clockImage.startAnimation(circlruR2);
                    clockImage.startAnimation(circlruL2);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            Animation alphain = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
            alphain.setDuration(200);
            bottomLayout.startAnimation(alphain);
            bottomLayout.setVisibility(View.VISIBLE);
            menuVisible = 4;


            circlruL2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
                    intentBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
                    Intent openInChooser = Intent.createChooser(intentBrowser, "Complete Action Using");
                    startActivity(openInChooser);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });



        }

    }



    /**
     * Reverse of showBottomMenu: the controls fade back over 750 ms, the bottom panel fades out
     * and the state ends at 1. mainImage keeps the menu_internet_min picture until onResume
     * reloads the dial SVG.
     */
    public void offBottomMenu()
    {
        if (menuVisible == 4) {
            Animation circlruR1 = AnimationUtils.loadAnimation(this, R.anim.circul_top_to_bot_r1);
            Animation circlruL1 = AnimationUtils.loadAnimation(this, R.anim.circul_bot_to_top_l1);
            final Animation circlruL2 = AnimationUtils.loadAnimation(this, R.anim.circul_bot_to_top_l2);
            final Animation circlruR2 = AnimationUtils.loadAnimation(this, R.anim.circul_top_to_bot_r2);

            //speed of animation


            circlruL1.setDuration(200);
            circlruR1.setDuration(200);
            circlruR2.setDuration(200);
            circlruL2.setDuration(200);


            mainImage.startAnimation(circlruL1);
            mainImage.startAnimation(circlruR1);
            clockImage.startAnimation(circlruR1);
            clockImage.startAnimation(circlruL1);


            Animation alphain = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
            alphain.setDuration(750);
            phoneImage.setVisibility(View.VISIBLE);
            phoneImage.startAnimation(alphain);
            smsImage.setVisibility(View.VISIBLE);
            smsImage.startAnimation(alphain);

            calendarButton.startAnimation(alphain);
            calendarButton.setVisibility(View.VISIBLE);
            dateView.startAnimation(alphain);
            dateView.setVisibility(View.VISIBLE);
            clockView.startAnimation(alphain);
            clockView.setVisibility(View.VISIBLE);

            alphain.setStartOffset(500);
            batteryImage.startAnimation(alphain);
            batteryImage.setVisibility(View.VISIBLE);


            circlruL1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    mainImage.startAnimation(circlruR2);
                    mainImage.startAnimation(circlruL2);
                    clockImage.startAnimation(circlruR2);
                    clockImage.startAnimation(circlruL2);


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            Animation alphaout = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            bottomLayout.startAnimation(alphaout);
            bottomLayout.setVisibility(View.INVISIBLE);


        }

        menuVisible = 1;

    }


    /**
     * Looks up one package's genre on its Play store page and stores a category (phone, internet,
     * game, gallery, map, calculator, study or config) under the package name in app_type. A genre
     * found in no list stores nothing. It runs on the worker thread, one blocking request per
     * call.
     */
    private void downloadCategory (String downloadApp) {

        // downloadPhoneTraffic
        String[] downloadPhoneTraffic = new String[]{"Общение", "Communications", "Знакомства", "Dating", "Социальные", "Social", "Weather", "Погода", "Связь", "Communication"};

        // downloadInternetTraffic
        String[] downloadInternetTraffic = new String[]{"Новости и журналы", "News & Magazines", "Покупки", "Shopping", "Спортивные игры", "Sports"};

        // downloadGameTraffic
        String[] downloadGameTraffic = new String[]{"Карточные", "Музыкальные", "Настольные игры", "Обучающие", "Ролевые", "Словесные", "Спортивные игры", "Аркады", "Викторины", "Головоломки", "Гонки", "Казино", "Приключения", "Симуляторы", "Стратегии", "Экшен", "Другие игры", "Action", "Adventure", "Arcade", "Board", "Card", "Casino", "Casual", "Educational", "Music", "Puzzle", "Racing", "Role Playing", "Simulation", "Sports", "Strategy", "Trivia", "Word", "Мероприятия", "Events", "Развлечения", "Entertainment"};

        // downloadGalleryTraffic
        String[] downloadGalleryTraffic = new String[]{"Видеоплееры и редакторы", "Видеопроигрыватели и редакторы", "Video Players & Editors", "Искусство и дизайн", "Art & Design", "Комиксы", "Comics", "Музыка и аудио", "Music & Audio", "Фотография", "Photography"};

        // downloadMapTraffic
        String[] downloadMapTraffic = new String[] {"Карты и навигация","Maps & Navigation", "Путешествия", "Travel & Local"};

        // downloadCalcTraffic
        String[] downloadCalcTraffic = new String[]{"Работа", "Productivity", "Финансы", "Finance", "Производительность", "Productivity"};

        // downloadStudyTraffic
        String[] downloadStudyTraffic = new String[]{"Здоровье и фитнес", "Материнство и детство", "Автотранспорт", "Красота", "Еда и напитки", "Всё для дома", "Воспитание детей", "Auto & Vehicles", "Beauty", "Food & Drink", "House and Home", "Parenting", "Книги и справочники", "Books & Reference", "Business", "Бизнес", "Стиль жизни", "Lifestyle", "Образование", "Education", "Здоровье и спорт", "Health & Fitness", "Библиотеки и демоверсии", "Libraries & Demo", "Медицина", "Medical"};


        // downloadConfigTraffic
        String[] downloadConfigTraffic = new String[]{"Персонализация", "Personalization", "Инструменты", "Tools", "Разное", "Libraries & Demo"};


        // One editor for every write this call makes, applied after each match.
        SharedPreferences.Editor editor = appSettings.edit(); // app_type


        // google play page of the app

        try {



            // Redirects are followed, maxBodySize(0) lifts jsoup's body size limit so long pages
            // are read whole, and the request gives up after 10 s with an IOException.
            Document doc = Jsoup.connect(GOOGLE_URL+downloadApp.toLowerCase().toString()).followRedirects(true).maxBodySize(0).timeout(10 * 1000).get();

            // Only the first genre span counts. A page without one leaves link null, and the first
            // link.text() call then throws into the last catch, so nothing is stored.
            Element link = doc.select("span[itemprop=genre]").first();


            // ПРОВЕРЯЕМ ЖАНРЫ НА СОВПАДЕНИЕ И ЗАПИСЫВАЕМ СТАТУС ПРИЛОЖЕНИЯ

            // phone

            for (int i=0; i<downloadPhoneTraffic.length; i++)
            {
                // Lists are checked in this order and every match writes again, so a genre in two
                // lists ends with the later one: Sports is in the internet and game lists, so an
                // app with genre Sports is stored as game, and Libraries & Demo ends as config
                // rather than study.
                if (link.text().equals(downloadPhoneTraffic[i]))
                {
                    editor.putString(downloadApp, "phone");
                    editor.apply();

                    Log.d("thread phone", downloadApp + "phone");
                }
            }

            for (int i=0; i<downloadInternetTraffic.length; i++)
            {
                if (link.text().equals(downloadInternetTraffic[i]))
                {
                    editor.putString(downloadApp, "internet");
                    editor.apply();

                    Log.d("thread internet", downloadApp + "internet");
                }
            }

            for (int i=0; i<downloadGameTraffic.length; i++)
            {
                if (link.text().equals(downloadGameTraffic[i]))
                {
                    editor.putString(downloadApp, "game");
                    editor.apply();

                    Log.d("thread game", downloadApp + "game");
                }
            }

            for (int i=0; i<downloadGalleryTraffic.length; i++)
            {
                if (link.text().equals(downloadGalleryTraffic[i]))
                {
                    editor.putString(downloadApp, "gallery");
                    editor.apply();

                    Log.d("thread gallery", downloadApp + "gallery");
                }
            }

            for (int i=0; i<downloadMapTraffic.length; i++)
            {
                if (link.text().equals(downloadMapTraffic[i]))
                {
                    editor.putString(downloadApp, "map");
                    editor.apply();

                    Log.d("thread map", downloadApp + "map");
                }
            }

            for (int i=0; i<downloadCalcTraffic.length; i++)
            {
                if (link.text().equals(downloadCalcTraffic[i]))
                {
                    editor.putString(downloadApp, "calculator");
                    editor.apply();

                    Log.d("thread calculator", downloadApp + "calculator");
                }
            }

            for (int i=0; i<downloadStudyTraffic.length; i++)
            {
                if (link.text().equals(downloadStudyTraffic[i]))
                {
                    editor.putString(downloadApp, "study");
                    editor.apply();

                    Log.d("thread study", downloadApp + "study");
                }
            }


            for (int i=0; i<downloadConfigTraffic.length; i++)
            {
                if (link.text().equals(downloadConfigTraffic[i]))
                {

                    editor.putString(downloadApp, "config");
                    editor.apply();

                    Log.d("thread config", downloadApp + "config");
                }
            }




        }
        catch (HttpStatusException e)
        {
            // Проверяем  коды исключения и в зависимости от кода
            if (e.getStatusCode() == 404 ||
                    e.getStatusCode() == 403 ||
                    e.getStatusCode() == 400 ||
                    e.getStatusCode() == 405 ||
                    e.getStatusCode() == 410 ||
                    e.getStatusCode() == 413 ||
                    e.getStatusCode() == 414 ||
                    e.getStatusCode() == 415 ||
                    e.getStatusCode() == 422 ||
                    e.getStatusCode() == 423 ||
                    e.getStatusCode() == 424 ||
                    e.getStatusCode() == 434 ||
                    e.getStatusCode() == 451)
            {
                // HttpStatusException extends IOException, so its catch has to come before the
                // IOException one. For these client error codes the package is looked up in the
                // built-in lists and, if none matches, stored as phone. Any other status, such as
                // 500, stores nothing and the package stays without a category.
                Log.d("test jsoup 404 & 403", e.toString());

                boolean test = testException(downloadApp);

                if (!test)
                {
                    editor.putString(downloadApp, "phone");
                    editor.apply();
                    Log.d("test jsoup", "принудительно телефон: " + downloadApp);
                }

            }
        }



        catch (IOException e) {

            // Network failures and timeouts land here: the built-in lists can still give the
            // package a category, but without a match nothing is stored, unlike the status-code
            // branch with its phone default.
            Log.d("test jsoup Не найдено ", e.toString());
            testException(downloadApp);


        }
        catch (Exception e) {

            // Any other exception, including the one from an absent genre span, only logs; nothing
            // is stored for the package.
            Log.d("test jsoup Не найдено ", e.getMessage().toString());


        }



    }

    /**
     * Exact-match lookup of the package name in three built-in lists, storing phone, config or
     * calculator; a name in more than one list would end with the later one. The return value says
     * whether any list matched, which decides downloadCategory's phone default.
     */
    public boolean testException (String downloadApp)
    {

        // massiv exception
        SharedPreferences.Editor editor = appSettings.edit();
        boolean isfindInExcept = false;

        String[] phoneException = new String[] {"com.android.contacts", "com.android.mms", "com.google.android.talk", "com.tele2.app", "com.whatsapp", "ru.mail.mailapp"};
        String[] configException = new String[] {"com.android.settings", "ginlemon.flowerpro", "com.samsung.android.sm", "zsj.android.systemappremover", "com.antutu.ABenchMark", "com.yahoo.dr.ketan.efsnsgn4pro", "eu.chainfire.supersu", "stericson.busybox", "cc.madkite.freedom", "com.mhuang.overclocking", "com.google.android.apps.authenticator2", "me.paranoid.wifikill", "com.android.vending.billing.InAppBillingService.LOCK", "com.eolwral.osmonitor","com.google.android.inputmethod.latin"};
        String[] calculatorException = new String[] {"com.android.calendar", "com.sec.android.app.myfiles", "com.sec.android.app.popupcalculator", "com.sec.android.app.clockpackage", "com.samsung.android.snote", "com.devuni.flashlight", "com.lonelycatgames.Xplore", "jw.ir.remote.control", "com.dooblou.WiFiFileExplorerPRO"};



        for (int i = 0; i < phoneException.length; i++)
        {
            if (downloadApp.equals(phoneException[i]))
            {
                editor.putString(downloadApp, "phone");
                editor.apply();
                Log.d("test jsoup", "найден телефон: " + downloadApp);
                isfindInExcept = true;
            }
        }

        for (int i = 0; i < configException.length; i++)
        {
            if (downloadApp.equals(configException[i]))
            {
                editor.putString(downloadApp, "config");
                editor.apply();
                Log.d("test jsoup", "найдена настройка" + downloadApp);
                isfindInExcept = true;
            }
        }

        for (int i = 0; i < calculatorException.length; i++)
        {
            if (downloadApp.equals(calculatorException[i]))
            {
                editor.putString(downloadApp, "calculator");
                editor.apply();
                Log.d("test jsoup", "найден калькулятор: " + downloadApp);
                isfindInExcept = true;
            }
        }

        return isfindInExcept;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the menu_main items show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Both items start a chooser and then fall through to the superclass, whose result is
        // returned. The wallpaper chooser uses request code 0, which matches no case in
        // onActivityResult's switch, so only its wallpaper refresh runs on return.
        switch (item.getItemId())
        {
            case R.id.item_about:
                Intent email = new Intent(android.content.Intent.ACTION_SEND);

                // Type message/rfc822 narrows the chooser to apps that handle mail; the address,
                // subject and body are filled in beforehand.
                email.setType("message/rfc822");
                email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                email.putExtra(android.content.Intent.EXTRA_SUBJECT, "MinL");
                email.putExtra(android.content.Intent.EXTRA_TEXT, "dear developer");
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this,
                            "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.item_set_wallpaper:
                Intent in = new Intent(Intent.ACTION_SET_WALLPAPER);
                startActivityForResult(Intent.createChooser(in, "Wallpaper Sets"), 0);
                break;

        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result, including speech, so the wallpaper shown is refreshed after the
        // wallpaper chooser returns; as in onCreate, only while storage permission is held.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
        {
            WallpaperManager myWallpaperManager
                    = WallpaperManager.getInstance(this);

            Drawable myWallpaper = myWallpaperManager.getDrawable();

            ImageView myImageView = (ImageView) findViewById(R.id.imageViewWallpaper);

            myImageView.setImageDrawable(myWallpaper);
        }



        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled or failed recognition leaves resultCode other than RESULT_OK or data
                // null, and nothing opens.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);


                    // Only the first transcript is used; the recognizer lists its matches with the
                    // most confident first.
                    String checkEng = result.get(0).toString();

                    if (isProbablyEnglish(checkEng))
                    {
                        checkEng = "http://"+result.get(0).toString();
                    }
                    else {
                        checkEng = "http://www.google.com/#q="+result.get(0).toString();
                    }




                        // Wrapped in a chooser, so the user picks the browser each time.
                        Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(checkEng));
                        intentBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
                        Intent openInChooser = Intent.createChooser(intentBrowser, "Complete Action Using");
                        startActivity(openInChooser);


                }
                break;
            }

        }
    }

    /**
     * Walks the string by code point and returns true at the first one from 64 to 128 inclusive, a
     * range that holds the basic Latin letters; digits and space lie below it and Cyrillic far
     * above. So "кот 5" gives false, "ok" gives true at 'o' (111), and an empty string gives
     * false.
     */
    public static boolean isProbablyEnglish(String data) {
        for (int i = 0; i < data.length();) {
            int c = data.codePointAt(i);
            if (c >= 64 && c <= 128)
                return true;
            // charCount is 2 for a code point outside the Basic Multilingual Plane, so a surrogate
            // pair is stepped over as one character rather than two halves.
            i += Character.charCount(c);
        }
        return false;
    }

    // pause applicatiom

    @Override
    protected void onPause() {

        // Unregistering here means no battery updates arrive while another activity, such as
        // MenuActivity or a browser, is in front; onResume registers the receiver again.
        unregisterReceiver(receiver);
        clockView.onFinishTemporaryDetach();
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void onResume() {

        // Resets the screen every time the activity returns: registers the battery receiver,
        // reloads the dial SVG (undoing showBottomMenu's picture), shows the dial controls, and
        // hides the slots and both panels.
        clockView.onStartTemporaryDetach();

        // run activity receiver for check battery level
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // convert all img to default
        svgPrev = SVGParser.getSVGFromResource(getResources(), R.raw.main_circl_prev);
        drawablePrev = svgPrev.createPictureDrawable();

        // set in Image
        mainImage.setImageDrawable(drawablePrev);
        mainImage.setVisibility(View.VISIBLE);
        phoneImage.setVisibility(View.VISIBLE);

        smsImage.setVisibility(View.VISIBLE);

        clockImage.setVisibility(View.VISIBLE);

        batteryImage.setVisibility(View.VISIBLE);

        dateView.setVisibility(View.VISIBLE);
        clockView.setVisibility(View.VISIBLE);

        calendarButton.setVisibility(View.VISIBLE);

        leftMenuImage1.setVisibility(View.INVISIBLE);
        leftMenuImage2.setVisibility(View.INVISIBLE);
        leftMenuImage3.setVisibility(View.INVISIBLE);
        leftMenuImage4.setVisibility(View.INVISIBLE);

        microLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);

        // Forcing 0 makes startApp's guard pass whatever state was left behind, including 1, a
        // panel state or the 666 set by newMenuActivity, so the entry animation always replays.
        menuVisible = 0;

        startApp();


        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
