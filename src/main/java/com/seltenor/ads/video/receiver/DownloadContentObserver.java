/*
 * Turns change notices from the download provider into progress and status callbacks for one
 * download. The caller sets the public listener, downloadManager and downloadId fields after
 * construction, and onChange does nothing until all three are set. Each change queries that
 * download by id, reports progress as a percentage when the total size is known, then reports the
 * current status.
 */
package com.seltenor.ads.video.receiver;

import android.app.DownloadManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

/**
 * Reports the progress and status of one download to its listener.
 */
public class DownloadContentObserver extends ContentObserver {

    public AdStatusListener listener;
    public DownloadManager downloadManager;
    /**
     * Held as text and parsed to a long on every change, so a non-numeric id makes onChange throw
     * NumberFormatException.
     */
    public String downloadId;

    public DownloadContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (listener == null || downloadManager == null || downloadId == null) return;
        try (Cursor cursor = downloadManager.query(
                new DownloadManager.Query().setFilterById(Long.parseLong(downloadId)))) {
            if (cursor == null || !cursor.moveToFirst()) return;
            long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // A total of zero or less means the size is not known yet, so no progress is sent;
            // multiplying before dividing keeps integer precision, e.g. 50 of 200 bytes gives
            // 50*100/200 = 25.
            if (total > 0) listener.onProgress((int) (done * 100 / total));
            listener.onDownloadStatus(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
        }
    }

    public interface AdStatusListener {
        void onProgress(int progress);

        void onDownloadStatus(int type);
    }
}
