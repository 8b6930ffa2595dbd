package ru.pelvanex.c702622x.azamirdev.minl;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Stand-in for the device's download service, as far as the browser reads it: Robolectric
 * 4.18.1's shadow of DownloadManager keeps the downloads, but on SDK 35 its cursor has no column
 * names and no titles; this gives them the full cursor a device has, each titled after its file.
 * Registered for every Robolectric run in src/test/resources/robolectric.properties.
 */
@Implements(DownloadManager.class)
public class DownloadService extends ShadowDownloadManager {
    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        // Rows are read by column name, and only these five columns are carried over, so a caller
        // asking for any other column will not find it.
        Cursor kept = super.query(query);
        MatrixCursor rows = new MatrixCursor(new String[] {DownloadManager.COLUMN_TITLE,
                DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR});
        while (kept.moveToNext()) {
            String local = kept.getString(kept.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            rows.addRow(new Object[] {Uri.parse(local).getLastPathSegment(), local,
                    kept.getInt(kept.getColumnIndex(DownloadManager.COLUMN_STATUS)),
                    kept.getLong(kept.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)),
                    kept.getLong(kept.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))});
        }
        // The shadow's cursor is closed here; the returned rows belong to the caller.
        kept.close();
        return rows;
    }
}
