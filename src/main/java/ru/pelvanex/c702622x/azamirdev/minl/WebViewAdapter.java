/*
 * Lists history strings, marking in each the first occurrence of the search text in red bold and
 * the entry's host part, taken by getUrlDomainName, in blue bold. getView recycles rows through a
 * ViewHolder and rebuilds all spans on every bind.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class WebViewAdapter extends BaseAdapter{

	ArrayList<String> history;
	Context mContext;
	String wanted_text, domain = "";
	
	public WebViewAdapter() {

	}
	
	/**
	 * The list is kept by reference, and wanted_text must be non-null since getView reads its
	 * length for each row; the no-argument constructor leaves these fields unset.
	 */
	public WebViewAdapter(Context context, ArrayList<String> historyList, String wantedText) {

		mContext = context;
		history = historyList;
		wanted_text = wantedText;
		Log.d(" fuku ", "initialize");
		
	}
	
	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	static class ViewHolder {
		TextView text;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		LayoutInflater mLayoutInflater;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view;
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.row_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.text = (TextView) view
					.findViewById(R.id.rowItemTextView);
			view.setTag(mViewHolder);
		} else {
			view = convertView;
			mViewHolder = (ViewHolder) view.getTag();
		}
		
		
		Log.d(" fuku ", history.get(position));
		
		SpannableStringBuilder builder = new SpannableStringBuilder(history.get(position).toString());
		builder.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), history.get(position).indexOf(wanted_text), history.get(position).indexOf(wanted_text)+wanted_text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.setSpan(
				new StyleSpan(android.graphics.Typeface.BOLD), history.get(position).indexOf(wanted_text), history.get(position).indexOf(wanted_text)+wanted_text.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		
		// The domain is located with indexOf in the entry itself; the builder's text is unchanged
		// by the earlier spans, so passing it gives the same domain as passing the entry.
		builder.setSpan(new ForegroundColorSpan(Color.BLUE), 
				history.get(position).indexOf(getUrlDomainName(String.valueOf(builder))), 
				history.get(position).indexOf(getUrlDomainName(String.valueOf(builder)))+getUrlDomainName(String.valueOf(builder)).length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		
		builder.setSpan(
				new StyleSpan(android.graphics.Typeface.BOLD),
				history.get(position).indexOf(getUrlDomainName(String.valueOf(builder))), 
				history.get(position).indexOf(getUrlDomainName(String.valueOf(builder)))+getUrlDomainName(String.valueOf(builder)).length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		Log.d(" fuku ", " index:" + history.get(position).indexOf(getUrlDomainName(String.valueOf(builder))) + " domain: " +  getUrlDomainName(String.valueOf(builder)) + " domain lenth: " + getUrlDomainName(String.valueOf(builder)).length() + " int a+b: "+history.get(position).indexOf(getUrlDomainName(String.valueOf(builder))) + getUrlDomainName(String.valueOf(builder)).length());
		
				
		mViewHolder.text.setText(builder);
		

		return view;
	}
	
	
	/**
	 * Strips through the first "://", cuts at the next '/', then removes a leading www plus any
	 * characters up to the first dot, because the pattern's lazy .*? stops at the first literal
	 * dot: www2.site.org/a becomes site.org, while news.site.org stays whole. With neither
	 * separator the whole input goes to the www step.
	 */
	public String getUrlDomainName(String url) {
		// e.g. http://www.example.com/path -> example.com
		
		String domain = url;
	    int index = domain.indexOf("://");

	    if (index != -1) {
	        // keep everything after the "://"
	        domain = domain.substring(index + 3);
	    }

	    index = domain.indexOf('/');

	    if (index != -1) {
	        // keep everything before the '/'
	        domain = domain.substring(0, index);
	    }

	    // check for and remove a preceding 'www'
	   domain = domain.replaceFirst("^www.*?\\.", "");

	   return domain;
	}
		
}
