/*
 * Handles taps on the app grid. A tap looks up the tapped package's category in appSettings; for
 * phone, internet, game or gallery it pushes the package into that category's four most-recent
 * slots in fastIcon, then launches the package. A long tap passes the package name and label to
 * the MyCustom instance. Each category pairs a get method, which loads its four slot values into
 * fields, with a set method that compares against and shifts those fields, so get must run first;
 * onItemClick does this under a lock on fastIcon.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class DrawerClickListner  extends Activity implements AdapterView.OnItemClickListener,  AdapterView.OnItemLongClickListener  {

    /**
     * Indexed by the grid position passed to the click callbacks, so its order must match the
     * grid's items.
     */
    MenuActivity.Pac[] pacsForAdapter;
    PackageManager pmForListener;
    Context mContext;
    SharedPreferences appSettings;
    SharedPreferences fastIcon;
    GridView gv;

    AlertDialog.Builder adb;


    /**
     * Preference keys for the four phone slots, with slot 1 holding the most recent app; the
     * internet, game and gallery keys below follow the same scheme.
     */
    String phoneSP1="firstPhoneApp";
    String phoneSP2="twoPhoneApp";
    String phoneSP3="threePhoneApp";
    String phoneSP4="fourPhoneApp";

    String intenetSP1="firstIntenetApp";
    String intenetSP2="twoIntenetApp";
    String intenetSP3="threeIntenetApp";
    String intenetSP4="fourIntenetApp";

    String gameSP1="firstGameApp";
    String gameSP2="twoGameApp";
    String gameSP3="threeGameApp";
    String gameSP4="fourGameApp";

    String gallerySP1="firstGalleryApp";
    String gallerySP2="twoGalleryApp";
    String gallerySP3="threeGalleryApp";
    String gallerySP4="fourGalleryApp";

    /**
     * Cached slot values for the phone category, filled by getPhoneSP with an empty string for a
     * missing key and read by setPhoneFastIcon; the i, gm and g groups play the same role for the
     * other categories.
     */
    String p1;
    String p2;
    String p3;
    String p4;

    String i1;
    String i2;
    String i3;
    String i4;

    String gm1;
    String gm2;
    String gm3;
    String gm4;

    String g1;
    String g2;
    String g3;
    String g4;

    /**
     * Fetched once at construction; long presses pass their package name and label to it.
     */
    MyCustom myCustomClass = MyCustom.getInstance();


    public DrawerClickListner(Context context, MenuActivity.Pac[] pacs, PackageManager pm, SharedPreferences settings, SharedPreferences fastIconSP)
    {
        this.mContext = context;
        this.pacsForAdapter = pacs;
        this.pmForListener = pm;
        this.appSettings = settings;
        this.fastIcon = fastIconSP;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

        // The preference update runs on a worker thread while the launch below goes ahead at once,
        // so the two are not ordered against each other; updates from quick taps run one at a
        // time, since they share the p1..g4 fields and the slots they read and write.
        new Thread(new Runnable() {
            public void run() {
                synchronized (fastIcon) {



                    // Packages with no stored category skip the slot update but are still launched
                    // below.
                    if (appSettings.contains(pacsForAdapter[position].name.toString()))
                    {
                        // The category string picks which slot group is updated; any value other
                        // than the four below changes nothing.
                        if (appSettings.getString(pacsForAdapter[position].name.toString(), "").equals("phone"))
                        {
                            getPhoneSP();
                            setPhoneFastIcon(pacsForAdapter[position].name.toString());
                            Log.d("eba", fastIcon.getString(phoneSP1, "") + "Menu initial");

                        }
                        else if (appSettings.getString(pacsForAdapter[position].name.toString(), "").equals("internet"))
                        {
                            getInternetSP();
                            setInternetFastIcon(pacsForAdapter[position].name.toString());
                            Log.d("eba", fastIcon.getString(intenetSP1, "") + "Menu initial");
                        }
                        else if (appSettings.getString(pacsForAdapter[position].name.toString(), "").equals("game"))
                        {
                            getGameSP();
                            setGameFastIcon(pacsForAdapter[position].name.toString());
                            Log.d("eba", fastIcon.getString(gameSP1, "") + "Menu initial");
                        }
                        else if (appSettings.getString(pacsForAdapter[position].name.toString(), "").equals("gallery"))
                        {
                            getGallerySP();
                            setGalleryFastIcon(pacsForAdapter[position].name.toString());
                            Log.d("eba", fastIcon.getString(gallerySP1, "") + "Menu initial");
                        }
                    }

                }

            }
        }).start();


        Intent intent = pmForListener.getLaunchIntentForPackage(pacsForAdapter[position].name);
        mContext.startActivity(intent);
    }

    /**
     * Loads all four phone slots into p1..p4; setPhoneFastIcon relies on these being non-null, so
     * this must run before it.
     */
    public void getPhoneSP()
    {

        p1=fastIcon.getString(phoneSP1, "");
        p2=fastIcon.getString(phoneSP2, "");
        p3=fastIcon.getString(phoneSP3, "");
        p4=fastIcon.getString(phoneSP4, "");
        Log.d("eba getPhone ", p1+" "+p2+" "+p3+"  "+p4);
    }

    /**
     * Internet counterpart of getPhoneSP, filling i1..i4.
     */
    public void getInternetSP()
    {
        i1=fastIcon.getString(intenetSP1, "");
        i2=fastIcon.getString(intenetSP2, "");
        i3=fastIcon.getString(intenetSP3, "");
        i4=fastIcon.getString(intenetSP4, "");
        Log.d("eba getInet ", i1+" "+i2+" "+i3+"  "+i4);
    }

    public void getGameSP()
    {
        gm1=fastIcon.getString(gameSP1, "");
        gm2=fastIcon.getString(gameSP2, "");
        gm3=fastIcon.getString(gameSP3, "");
        gm4=fastIcon.getString(gameSP4, "");
        Log.d("eba getGame ", gm1+" "+gm2+" "+gm3+"  "+gm4);
    }

    public void getGallerySP()
    {
        g1=fastIcon.getString(gallerySP1, "");
        g2=fastIcon.getString(gallerySP2, "");
        g3=fastIcon.getString(gallerySP3, "");
        g4=fastIcon.getString(gallerySP4, "");
        Log.d("eba getGallery ", g1+" "+g2+" "+g3+"  "+g4);
    }



    /**
     * Moves the app into phone slot 1 and shifts the old slots 1-3 down one, dropping slot 4. If
     * the app already holds any slot, nothing changes and it is not moved forward. For example,
     * slots A, B, C, D and a tap on E give E, A, B, C; a tap on C leaves A, B, C, D.
     */
    public void setPhoneFastIcon(String thisNameApp)
    {
        SharedPreferences.Editor ed;
        ed=fastIcon.edit();

        if ( (p1.equals(thisNameApp)) || (p2.equals(thisNameApp)) ||  (p3.equals(thisNameApp)) || (p4.equals(thisNameApp)))
        {
            Log.d("eba ", "КОПИЯ НАЙДЕНА отмена");
        }
        else
        {
            Log.d("eba ", "ELSE");

            // Shifted values come from p1..p3 as read before this call, not from freshly written
            // keys, so writing slot 1 first cannot overwrite a value that is still to be moved.
            ed.putString(phoneSP1, thisNameApp);
            ed.apply();

            ed.putString(phoneSP2, p1);
            ed.apply();

            ed.putString(phoneSP3, p2);
            ed.apply();

            ed.putString(phoneSP4, p3);
            ed.apply();
        }
    }

    /**
     * Same shift as setPhoneFastIcon, applied to the internet slots and i1..i4.
     */
    public void setInternetFastIcon(String thisNameApp)
    {
        SharedPreferences.Editor ed;
        ed=fastIcon.edit();

        if ( (i1.equals(thisNameApp)) || (i2.equals(thisNameApp)) ||  (i3.equals(thisNameApp)) || (i4.equals(thisNameApp)))
        {
            Log.d("eba ", "КОПИЯ НАЙДЕНА отмена");
        }
        else
        {
            Log.d("eba ", "ELSE");


            ed.putString(intenetSP1, thisNameApp);
            ed.apply();

            ed.putString(intenetSP2, i1);
            ed.apply();

            ed.putString(intenetSP3, i2);
            ed.apply();

            ed.putString(intenetSP4, i3);
            ed.apply();
        }
    }

    /**
     * Same shift for the game slots, using gm1..gm4.
     */
    public void setGameFastIcon(String thisNameApp)
    {
        SharedPreferences.Editor ed;
        ed=fastIcon.edit();

        if ( (gm1.equals(thisNameApp)) || (gm2.equals(thisNameApp)) ||  (gm3.equals(thisNameApp)) || (gm4.equals(thisNameApp)))
        {
            Log.d("eba ", "КОПИЯ НАЙДЕНА отмена");
        }
        else
        {
            Log.d("eba ", "ELSE");


            ed.putString(gameSP1, thisNameApp);
            ed.apply();

            ed.putString(gameSP2, gm1);
            ed.apply();

            ed.putString(gameSP3, gm2);
            ed.apply();

            ed.putString(gameSP4, gm3);
            ed.apply();
        }
    }

    /**
     * Same shift for the gallery slots, using g1..g4.
     */
    public void setGalleryFastIcon(String thisNameApp)
    {
        SharedPreferences.Editor ed;
        ed=fastIcon.edit();

        if ( (g1.equals(thisNameApp)) || (g2.equals(thisNameApp)) ||  (g3.equals(thisNameApp)) || (g4.equals(thisNameApp)))
        {
            Log.d("eba ", "КОПИЯ НАЙДЕНА отмена");
        }
        else
        {
            Log.d("eba ", "ELSE");


            ed.putString(gallerySP1, thisNameApp);
            ed.apply();

            ed.putString(gallerySP2, g1);
            ed.apply();

            ed.putString(gallerySP3, g2);
            ed.apply();

            ed.putString(gallerySP4, g3);
            ed.apply();
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
    {
        myCustomClass.myCallback(pacsForAdapter[position].name.toString(), pacsForAdapter[position].label.toString());
        // Returning true consumes the long press, so the grid does not also deliver a click for it
        // and no app is launched.
        return true;
    }

}
