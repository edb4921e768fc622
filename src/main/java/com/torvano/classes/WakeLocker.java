package com.torvano.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    // Acquire WakeLock
    @SuppressLint("Wakelock")
    public static void acquire(Context context) {
        // Release old wake lock if already sth
        if (wakeLock != null) wakeLock.release();

        // Create a new wake lock
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE,
                "WakeLock");

        // Acquire it
        wakeLock.acquire();
    }

    // Release WakeLock
    public static void release() {
        if (wakeLock != null) wakeLock.release();
        wakeLock = null;
    }

}
