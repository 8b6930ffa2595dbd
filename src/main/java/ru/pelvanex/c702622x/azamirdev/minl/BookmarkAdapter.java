/*
 * Supplies grid cells for bookmarks from three parallel lists passed in by the caller: names
 * become cell text and image file paths are decoded into cell icons. getCount takes its size from
 * the URL list, so the name and image lists must hold at least as many entries, matched by index.
 * Cells are reused through a ViewHolder stored as the view's tag.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BookmarkAdapter extends BaseAdapter {
    ArrayList<String> bookmarkList = new ArrayList<>();
    ArrayList<String> bookmarkURL = new ArrayList<>();
    ArrayList<String> bookmarkNAME = new ArrayList<>();
    ArrayList<String> bookmarkBITMAP = new ArrayList<>();
    Context mContext;


    /**
     * Keeps the caller's lists by reference, so later changes to them show on the next getCount
     * and getView.
     */
    public BookmarkAdapter(Context mContext, ArrayList<String> bookmarkURL, ArrayList<String> bookmarkNAME, ArrayList<String> bookmarkBITMAP) {
        this.mContext = mContext;
        this.bookmarkURL =  bookmarkURL;
        this.bookmarkNAME=  bookmarkNAME;
        this.bookmarkBITMAP=bookmarkBITMAP;
    }

    @Override
    public int getCount() {
        return bookmarkURL.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each cell uses the grid_item layout: the bookmark name as text and
     * the bookmark image loaded from its file path.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means there is no recycled cell, so one is inflated, its child views
        // are looked up once, and they are cached in the tag; recycled cells reuse that holder.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.grid_item, null);
            holder = new ViewHolder();
            holder.text =(TextView) convertView.findViewById(R.id.icon_text);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon_image);
            convertView.setTag(holder);
        }else
            holder = (ViewHolder) convertView.getTag();

        // Setup text.
        holder.text.setText(bookmarkNAME.get(position));
        holder.text.setTextColor(Color.BLACK);

        // The image file is opened and decoded on every bind, with no caching; a missing file
        // gives a null bitmap, which clears the icon.
        Bitmap bm = loadImageFromStorage(bookmarkBITMAP.get(position));
        holder.icon.setImageBitmap(bm);
        return convertView;
    }

    class ViewHolder{
        TextView text;
        ImageView icon;
    }

      /**
       * Returns null when the file does not exist; the stream is closed after decoding.
       */
      private Bitmap loadImageFromStorage(String path){

        Bitmap b = null;
        try {
            File f= new File(path);
            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }
}
