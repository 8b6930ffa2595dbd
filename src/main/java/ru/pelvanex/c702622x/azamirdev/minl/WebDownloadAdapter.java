/*
 * Shows one list row per download, built from the parallel name, url and id lists, and keeps each
 * visible row's status current by polling DownloadManager. getView binds a row and, when its
 * position has no chain flagged in ThreadAlive, starts a getDownloadInfo task. That task's
 * doInBackground queries the download by id and reads sizes, status and local file; its
 * onPostExecute updates the row on the UI thread and starts a fresh task while the download is
 * running or pending. Row clicks open, copy or delete the download through DownloadManager and the
 * WebDownload passed in.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class WebDownloadAdapter extends BaseAdapter {

	/**
	 * Parallel lists read by the same position: entry i of name, url and id describe one download.
	 * They are held by reference, and ThreadAlive is sized once from id while getCount uses name,
	 * so the lists must keep equal length for the adapter's lifetime.
	 */
	ArrayList<String> name, url;
	ArrayList<Long> id;
	Context mContext;
	AnimeWebActivity.WebDownload webDownload;
	/**
	 * One flag per download id; once a row has started its polling task, later getView calls for
	 * that position do not start another, until its view is reused for another position.
	 */
	ArrayList<Boolean> ThreadAlive= new ArrayList<Boolean>();
	/**
	 * Read by every task in onPostExecute: while true, a running or pending download keeps polling
	 * and a finished one gets its open handlers; set to false, each chain stops at its next result
	 * and only logs.
	 */
	public Boolean ALIVE = true;

	public WebDownloadAdapter(Context context, ArrayList<String> nameList,
			ArrayList<String> urlList, ArrayList<Long> downloadId, AnimeWebActivity.WebDownload webDownload) {

		mContext = context;
		name = nameList;
		url = urlList;
		id = downloadId;
		this.webDownload = webDownload;
		
		// Adds one false flag per download so every position starts with no polling chain;
		// name.get(i) in the log also requires name to hold at least id.size() entries.
		for (int i = 0; i < id.size(); i++){
			ThreadAlive.add(false);
			Log.d(" FILE_SIZE ",
					"id size: " + String.valueOf(id.size()) + " name size: " + name.size()
							+ " url size: " + url.size() + " ::: "
							+ name.get(i));
			}
	}

	@Override
	public int getCount() {
		return name.size();
	}

	/**
	 * Rows are addressed only by position into the lists; no item object or stable id is offered.
	 */
	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	/**
	 * Caches the row's widgets so findViewById runs once per inflated view; position is the list
	 * index the view currently shows, which getView compares on reuse and each task reads to tell
	 * whether the view still shows its download.
	 */
	static class ViewHolder {
		TextView text, text2, text3;
		ProgressBar pBar;
		LinearLayout linearLayout, downloadLinearLayout;
		ImageView deleteImageView;
		FrameLayout downloadFrameLayout;
		int position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		View view;
		LayoutInflater mLayoutInflater;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {

			// The holder is stored as the view's tag below, so a recycled convertView hands back
			// the same widgets.
			view = mLayoutInflater.inflate(R.layout.web_download_adapter, null);
			mViewHolder = new ViewHolder();

			mViewHolder.text = (TextView) view
					.findViewById(R.id.downloadNameTextView);

			mViewHolder.text2 = (TextView) view
					.findViewById(R.id.downloadUrlTextView);

			mViewHolder.text3 = (TextView) view
					.findViewById(R.id.downloadInfoTextView);

			mViewHolder.pBar = (ProgressBar) view
					.findViewById(R.id.downloadProgressBar);
			
			mViewHolder.linearLayout = (LinearLayout)view.findViewById(R.id.openFileLayout);
			
			mViewHolder.deleteImageView = (ImageView)view.findViewById(R.id.deleteImageView);
			
			mViewHolder.downloadLinearLayout = (LinearLayout)view.findViewById(R.id.downloadLinearLayout);
			
			mViewHolder.downloadFrameLayout = (FrameLayout)view.findViewById(R.id.downloadFrameLayout);
			
			view.setTag(mViewHolder);

		} else {
			view = convertView;
			mViewHolder = (ViewHolder) view.getTag();
		}

		// The whole name is coloured red: the span runs from 0 to the name's length.
		SpannableStringBuilder builder = new SpannableStringBuilder(
				name.get(position));
		builder.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 0,
				name.get(position).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// The bar stays hidden until the first poll result arrives.
		mViewHolder.pBar.setVisibility(View.GONE);

		mViewHolder.text.setText(builder);

		mViewHolder.text2.setText(url.get(position));
		

		
		// A recycled view can be bound to another position while an earlier task still holds
		// references to its widgets: that task stops at its next result, and the position it
		// showed polls again once it is shown. A view hidden for a deleted download shows again.
		if (convertView != null && mViewHolder.position != position) {
			ThreadAlive.set(mViewHolder.position, false);
			view.setVisibility(View.VISIBLE);
			mViewHolder.downloadLinearLayout.setVisibility(View.VISIBLE);
		}
		// Recorded before the task starts, so the task's first onPostExecute finds the view bound
		// to this position and carries on.
		mViewHolder.position = position;
		// A flag already true means a chain was started for this position and no view showing it
		// has since moved elsewhere; flags are not reset when a chain ends, so re-binding the same
		// view does not poll a finished row again.
		if (!ThreadAlive.get(position)) {
			ThreadAlive.set(position, true);
			// The task gets the widgets themselves rather than the holder, plus the row view,
			// whose tag it checks after each poll.
			getDownloadInfo task = new getDownloadInfo(id.get(position),
					url.get(position), mViewHolder.deleteImageView, mViewHolder.text3, mViewHolder.pBar, mViewHolder.linearLayout, mViewHolder.downloadLinearLayout, mViewHolder.downloadFrameLayout, name.get(position), view);
			task.execute();
		}

		return view;
	}

	/**
	 * One poll of one download. An AsyncTask instance runs only once, so continuing the poll means
	 * creating a new task with the same widgets; fields filled in doInBackground are read in
	 * onPostExecute after it returns.
	 */
	class getDownloadInfo extends AsyncTask<Void, Void, Void> {
		DownloadManager dm;
		Cursor cursor;
		Long downloadId;
		String adress, downloadUrl, fileName, name;
		Uri uri;
		private TextView textView;
		private ProgressBar progressBar;
		private double bytes_downloaded;
		private double bytes_total;
		private String totalText;
		private String downloadedText;
		private String statusText;
		private int status;
		LinearLayout openLayout, removeLayout;
		/**
		 * True once setInfo failed to read the row; onPostExecute then skips the progress update
		 * and chaining and hides the row.
		 */
		Boolean REMOVE_DOWNLOAD = false;
		FrameLayout removeFrameLayout; 
		/**
		 * Set in setInfo from the local URI's path; it stays null if the read failed before that
		 * point, and the click handlers then only delete the record instead of deleting or opening
		 * the file.
		 */
		File file = null;
		View cv;
		ImageView remove;

		public getDownloadInfo(Long downloadId, String downloadUrl,
				ImageView remove, TextView textView, ProgressBar progressBar,
				LinearLayout openLayout, LinearLayout removeLayout, FrameLayout removeFrameLayout, String name, View cv) {
			this.downloadId = downloadId;
			this.textView = textView;
			this.progressBar = progressBar;
			this.openLayout = openLayout;
			this.downloadUrl = downloadUrl;
			this.remove = remove;
			this.removeLayout = removeLayout;
			this.removeFrameLayout = removeFrameLayout;
			this.name = name;
			this.cv = cv;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The finally block closes the cursor from doInBackground on every path, including the
			// early return below, since a return inside try still runs finally.
			try {
				// The row view now shows another download: this polling chain ends here.
				if (!id.get(((ViewHolder) cv.getTag()).position).equals(downloadId))
					return;
				// The delete handler is installed on every result, replacing the previous task's:
				// it hides the row's download layouts, tells WebDownload to drop the id, removes
				// it from DownloadManager, and, when a local file was found, deletes that file
				// too.
				this.remove
						.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (file==null){
								removeLayout.setVisibility(View.GONE);
								removeFrameLayout.setVisibility(View.GONE);
								webDownload.DeleteDownload(downloadId);
								dm.remove(downloadId);
							}else{
								removeLayout.setVisibility(View.GONE);
								removeFrameLayout.setVisibility(View.GONE);
								webDownload.DeleteDownload(downloadId);
								dm.remove(downloadId);
								file.delete();
							}
							
						}
					});
				
				// Progress is drawn only after a successful read; the byte counts are cast to int
				// for the bar.
				if (!REMOVE_DOWNLOAD){
				this.progressBar.setVisibility(View.VISIBLE);
				
				
				// For 1572864 of 10485760 bytes FileSize gives "1.5 mb" and "10.0 mb", so the row
				// reads the status text followed by (1.5 mb/10.0 mb).
				this.textView.setText(this.statusText + " (" + this.downloadedText + "/" + this.totalText+")");
				this.progressBar.setMax((int) this.bytes_total);
				this.progressBar.setProgress((int) this.bytes_downloaded);
				}
				if (ALIVE && !REMOVE_DOWNLOAD) {

					// Successful, failed and paused downloads all end the chain here; a paused one
					// is polled again only once its view has been reused elsewhere and getView
					// binds the position anew.
					if (this.status == DownloadManager.STATUS_RUNNING
							|| this.status == DownloadManager.STATUS_PENDING) {
						// still in progress: poll again
						getDownloadInfo task = new getDownloadInfo(downloadId,
								downloadUrl, this.remove, this.textView,
								this.progressBar, this.openLayout, removeLayout, removeFrameLayout, this.name, cv);
						task.execute();
						Log.d(" FILE_SIZE ", "status " + this.status);
					} else {
						// The final text drops the downloaded part and shows only the total, and
						// the bar is hidden.
						this.textView.setText(this.statusText + " (" + this.totalText+")");
						Log.d(" FILE_SIZE ", "Status OVER 1-2");
						
						this.progressBar.setVisibility(View.GONE);
						
							// Tapping opens the local file with the app registered for its MIME
							// type; with no file it deletes the download just as the remove button
							// does.
							this.openLayout
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (file==null){
											removeLayout.setVisibility(View.GONE);
											removeFrameLayout.setVisibility(View.GONE);
											webDownload.DeleteDownload(downloadId);
											dm.remove(downloadId);
										}else{
											// The extension is the text after the last dot, e.g.
											// clip.mp4 gives mp4; a name without a dot yields the
											// whole name, since lastIndexOf returns -1 and
											// substring then starts at 0.
											String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
									    	String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
									    	Intent intent = new Intent();
									    	intent.setAction(Intent.ACTION_VIEW);
									    	// The intent carries the local URI string read from
									    	// DownloadManager, not the File built from it.
									    	intent.setDataAndType(Uri.parse(adress), type);
									    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									    	// With no app for the type, the downloads page opens.
									    	try {
									    		mContext.startActivity(intent);
									    	} catch (ActivityNotFoundException e) {
									    		openDownloadsPage(mContext);
									    	}
										}
								  }
								});
							
							// A long press copies the download's source URL and consumes the
							// event.
							this.openLayout.setOnLongClickListener(new View.OnLongClickListener() {
								
								@Override
								public boolean onLongClick(View v) {
									setClipboard(mContext, downloadUrl);
									return true;
								}
							});
						}
				} else {
					// The download is gone: its row is hidden here, on the UI thread.
					if (REMOVE_DOWNLOAD)
						cv.setVisibility(View.GONE);
					Log.d(" FILE_SIZE ",
							"alive - " + ALIVE + " REMOVE_DOWNLOAD: " + REMOVE_DOWNLOAD);
				}
				

			} catch (Exception e) {
				this.cursor.close();
				e.printStackTrace();
			} finally {
				this.cursor.close();
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// getCursor must run first, because setInfo reads the cursor it stores.
			getCursor();
			setInfo();
			return null;
		}

		/**
		 * Both steps are synchronized on this task; the query is filtered to this single download
		 * id.
		 */
		synchronized void getCursor() {
			this.dm = (DownloadManager) mContext
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query downloadManagerQuery = new DownloadManager.Query();
			downloadManagerQuery.setFilterById(this.downloadId);
			this.cursor = this.dm.query(downloadManagerQuery);
		}

		synchronized void setInfo() {
			
			try{
				// If the query matched nothing, moveToFirst returns false and the first getLong
				// throws, which the catch turns into REMOVE_DOWNLOAD.
				this.cursor.moveToFirst();
	
				this.bytes_downloaded = this.cursor.getLong(this.cursor
						.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				
				this.bytes_total = this.cursor.getLong(this.cursor
						.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				
				// A local variable shadowing the field; it is copied into the field below, after
				// the File has been built.
				String adress = this.cursor.getString(this.cursor
						.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				
				this.uri = Uri.parse(this.cursor.getString(this.cursor
						.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
				
				Log.d(" FILE_SIZE ", "so_far: "	+ this.cursor.isNull(this.cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
				
				Log.d(" FILE_SIZE ", String.valueOf(uri));
				
				// getEncodedPath keeps percent escapes, so the File is built from the URI path as
				// stored.
				file = new File(uri.getEncodedPath());
				
				this.adress = adress;
				
				this.fileName = this.cursor.getString(this.cursor
						.getColumnIndex(DownloadManager.COLUMN_TITLE));
				
				Log.d(" FILE_SIZE ",
						new FileSize().getFileSizeFromByte(bytes_downloaded)
								+ "  "
								+ new FileSize().getFileSizeFromByte(bytes_total));
				this.status = this.cursor.getInt(this.cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				this.downloadedText = new FileSize()
						.getFileSizeFromByte(bytes_downloaded);
				this.totalText = new FileSize()
						.getFileSizeFromByte(bytes_total);
	
				// statusMessage reads the status column again from the same cursor row.
				this.statusText = statusMessage(this.cursor);
			} catch (Exception e) {
				e.printStackTrace();
				this.cursor.close();
				// This runs on the background thread, so the row view is left to onPostExecute.
				REMOVE_DOWNLOAD = true;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {

			super.onProgressUpdate(values);
		}
	}

	/**
	 * Shows the copied toast first, then writes the text through the clipboard API of the running
	 * platform level: the older text ClipboardManager below Honeycomb, a plain-text ClipData from
	 * Honeycomb on.
	 */
	private void setClipboard(Context context, String text) {

		Toast.makeText(mContext.getApplicationContext(), mContext.getString(R.string.download_text_copied), Toast.LENGTH_LONG).show();
		
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData
					.newPlainText("Copied Text", text);
			clipboard.setPrimaryClip(clip);
		}
	}

	/**
	 * Opens a finished download with the app for the MIME type DownloadManager reports; a null
	 * URI, meaning no file is available for the id, or no matching app falls back to the system
	 * downloads list.
	 */
	private void onReceiveAsync(Context context, long downloadId) {
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		Uri downloadedTo = downloadManager.getUriForDownloadedFile(downloadId);

		if (downloadedTo == null) {
			openDownloadsPage(context);
			return;
		} else {

			Intent fintent = new Intent(Intent.ACTION_VIEW);
			fintent.setDataAndType(downloadedTo, downloadManager
					.getMimeTypeForDownloadedFile(downloadId));
			fintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				context.startActivity(fintent);
			} catch (ActivityNotFoundException e) {
				openDownloadsPage(context);
			}
		}
	}

	private void openDownloadsPage(Context context) {
		Intent pageView = new Intent(
				DownloadManager.ACTION_VIEW_DOWNLOADS);
		// NEW_TASK is needed because the context may not be an Activity, and starting an activity
		// from a non-activity context requires it.
		pageView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(pageView);
	}

	/**
	 * Maps the row's status column to a string resource; any status outside the five cases keeps
	 * the fixed English default.
	 */
	private String statusMessage(Cursor c) {
		String msg = "Download is nowhere in sight";
		switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
		case DownloadManager.STATUS_FAILED:
			msg = mContext.getString(R.string.download_failed);
			break;

		case DownloadManager.STATUS_PAUSED:
			msg = mContext.getString(R.string.download_paused);
			break;

		case DownloadManager.STATUS_PENDING:
			msg = mContext.getString(R.string.download_pending);
			break;

		case DownloadManager.STATUS_RUNNING:
			msg = mContext.getString(R.string.download_running);
			break;

		case DownloadManager.STATUS_SUCCESSFUL:
			msg = mContext.getString(R.string.download_success);
			break;
		}

		return msg;
	}

	public class MediaFileFunctions {

		/**
		 * Removes a file's MediaStore entry by path: getFileUri finds or creates the row, which is
		 * updated and then deleted. True only when delete removed at least one row; a missing URI
		 * or any Throwable gives false.
		 */
		public boolean deleteViaContentProvider(Context context, String fullname) {
			Uri uri = getFileUri(context, fullname);
			if (uri == null) {
				return false;
			}
			try {
				ContentResolver resolver = context.getContentResolver();
				// mark the entry as an image before deleting it
				ContentValues contentValues = new ContentValues();
				contentValues.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
				resolver.update(uri, contentValues, null, null);
				return resolver.delete(uri, null, null) > 0;
			} catch (Throwable e) {
			}
			return false;
		}

		/**
		 * Returns the MediaStore row URI for the path, inserting a row if none exists; a null
		 * cursor returns null, as a failure does, so no row is touched.
		 */
		private Uri getFileUri(Context context, String fullname) {
			try {
				ContentResolver contentResolver = context.getContentResolver();
				if (contentResolver == null)
					return null;
				Uri filesUri = MediaStore.Files.getContentUri("external");
				String[] projection = { MediaStore.Files.FileColumns._ID,
						MediaStore.Files.FileColumns.DATA, };
				String where = MediaStore.Files.FileColumns.DATA + " = ? ";
				String[] selectionArgs = new String[] { fullname };
				// Rows are matched on the DATA column by exact path and ordered by _ID, so the
				// first row is the lowest id.
				Cursor cursor = contentResolver.query(filesUri, projection,
						where, selectionArgs, MediaStore.Files.FileColumns._ID);
				if (cursor != null) {
					try {
						if (cursor.getCount() > 0) { // file present in db
														// cache
							cursor.moveToFirst();
							// The first row's DATA is compared with the path again; a mismatch
							// returns null instead of a URI.
							if (cursor
									.getString(
											cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
									.equals(fullname)) {
								long id = cursor.getLong(cursor
										.getColumnIndex(MediaStore.Files.FileColumns._ID));
								return MediaStore.Files.getContentUri(
										"external", id);
							} else
								return null;
						} else { // file not in db cache
							ContentValues values = new ContentValues();
							// path under which the file is registered in the media database
							values.put(MediaStore.Files.FileColumns.DATA,
									fullname);
							return contentResolver.insert(
									MediaStore.Files.getContentUri("external"),
									values);
						}
					} catch (Throwable e) {
						return null;
					} finally {
						cursor.close();
					}
				}
				return null;
			} catch (Throwable e) {
			}
			return null;
		}
	}

}
