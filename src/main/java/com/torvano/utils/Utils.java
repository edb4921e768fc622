/*
 * Static helpers for hiding the soft keyboard, logging bundle extras, checking text fields for
 * emptiness, and converting between dp and pixels with the system display density.
 */
package com.torvano.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Utils {

    public static void hideKeyboardView(Context context, View view) {
        if (context != null && view != null) {

            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // Acts only while the input method is active; the view supplies the window token
                // that identifies which window's keyboard to hide.
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                            0);
                }
            }
        }
    }


    public static void logBundle(Bundle bundle) {
        if (bundle == null) return;
        for (String key : bundle.keySet()) {
            // Logged at error level under one tag with each value quoted; a null value prints as
            // null.
            Log.e("Bundle Debug", key + " = \"" + bundle.get(key) + "\"");
        }
    }

    public static boolean isAnyEditTextEmpty(EditText... editTexts) {
        for (EditText editText : editTexts) {
            // Null fields are skipped and whitespace counts as content, so "  " is not empty; with
            // no arguments the result is false.
            if (editText != null && editText.getText().toString().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Behaves like the bundle version after returning early when the intent or its extras are
     * null.
     */
    public static void logBundle(Intent intent) {
        if(intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        for (String key : bundle.keySet()) {
            Log.e("Bundle Debug", key + " = \"" + bundle.get(key) + "\"");
        }
    }

    public static int dpToPx(int dp) {
        // Truncates rather than rounds: at density 2.625, 10 dp gives 26.25 and returns 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        // Also truncates, so 26 px at density 2.625 gives 9.9 and returns 9, and a round trip
        // through dpToPx can lose a unit.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }
}
