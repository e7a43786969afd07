// A small stand-in for the ThinDownloadManager library, written from the app's calls (only what the app uses).
package com.thin.downloadmanager;

/**
 * Told about one download on the UI (main) thread.
 */
public interface DownloadStatusListener {

    void onDownloadComplete(int id);

    /** errorCode is the HTTP status for an HTTP error, else {@link ThinDownloadManager#ERROR_IO}. */
    void onDownloadFailed(int id, int errorCode, String errorMessage);

    /** progress is 0..100, or 0 while the server gave no length. */
    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
