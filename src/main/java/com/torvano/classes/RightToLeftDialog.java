/*
 * AlertDialog subclass that always applies the app's RightJustifyTheme style.
 */
package com.torvano.classes;

import android.app.AlertDialog;
import android.content.Context;

import com.torvano.bizbar.R;

public class RightToLeftDialog extends AlertDialog {
    public RightToLeftDialog(Context context) {
        super(context , R.style.RightJustifyTheme);
    }

}
