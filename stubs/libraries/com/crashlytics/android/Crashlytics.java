/*
 * Stand-in for Crashlytics (com.crashlytics.android), a crash-reporting service that is not served and
 * is not rebuilt here: what the app reports is written to android.util.Log.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "reported exception", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
