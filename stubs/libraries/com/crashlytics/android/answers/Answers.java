/*
 * Stand-in for Crashlytics Answers (com.crashlytics.android.answers), an analytics service that is not
 * served and is not rebuilt here: events are written to android.util.Log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "event: " + event);
    }
}
