// A small stand-in for the ThinDownloadManager library, written from the app's calls (only what the app uses).
package com.thin.downloadmanager;

/**
 * Timeout and retries of one request: 5 s connect and read timeout, one retry, the timeout doubled for it.
 * Each request needs its own instance, since it counts the tries made.
 */
public class DefaultRetryPolicy {

    private int timeoutMs = 5000;
    private int retries;
    private static final int MAX_RETRIES = 1;
    private static final float BACKOFF = 2f;

    public DefaultRetryPolicy() {
    }

    int getCurrentTimeout() {
        return timeoutMs;
    }

    /** Counts a failed try; false once no retry is left. */
    boolean retry() {
        if (retries >= MAX_RETRIES) {
            return false;
        }
        retries++;
        timeoutMs = (int) (timeoutMs * BACKOFF);
        return true;
    }
}
