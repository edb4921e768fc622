/*
 * Stores and reads the app language code in a private preferences file; a read returns "en" when
 * nothing has been saved.
 */
package com.torvano.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {

    static final String PREF_NAME = "com.torvano.bizbar";
    static final String LANGUAGE = "LANGUAGE";

    public static String getLANGUAGE(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(LANGUAGE, "en");
    }

    public static void setLANGUAGE(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(LANGUAGE, value);
        // commit writes synchronously and its success result is discarded.
        editor.commit();
    }
}
