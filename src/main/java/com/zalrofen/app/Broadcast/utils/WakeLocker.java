/*
 * Keeps a single process-wide wake lock in a static field that receivers acquire on entry and
 * release on exit. A new acquire first drops any lock still held, so callers share one lock and
 * should pair each acquire with a release.
 */
package com.zalrofen.app.Broadcast.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

@SuppressWarnings("deprecation")
public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    @SuppressLint({"Wakelock", "InvalidWakeLockTag"})
    public static void acquire(Context ct) {
        if (wakeLock != null) wakeLock.release();
        PowerManager powerManager = (PowerManager) (ct.getSystemService(Context.POWER_SERVICE));
        // FULL_WAKE_LOCK keeps the screen bright. ACQUIRE_CAUSES_WAKEUP turns it on at once.
        // ON_AFTER_RELEASE lets it stay on a little after release.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "WakeLock");
        // Acquired without a timeout, so the lock is held until release() is called.
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null) wakeLock.release();
        // Clearing the field keeps a later acquire or release from releasing the same lock twice,
        // which a reference-counted wake lock rejects with an exception.
        wakeLock = null;
    }
}
