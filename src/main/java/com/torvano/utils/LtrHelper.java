/*
 * Sets right-to-left text and layout direction on a view and, recursively, on every descendant,
 * right-aligning text views; below API 17 it does nothing.
 */
package com.torvano.utils;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LtrHelper {

    public static void setRtl(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // set gravity for RTL

            if( view instanceof TextView) {
                ((TextView) view).setGravity(Gravity.RIGHT);
                // Text views, including subclasses such as EditText, are matched before ViewGroup;
                // views of neither kind are left unchanged.
                view.setTextDirection(View.TEXT_DIRECTION_RTL);
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else if(view instanceof  ViewGroup) {
                view.setTextDirection(View.TEXT_DIRECTION_RTL);
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                // Walks the tree depth-first, one stack frame per nesting level.
                for (int i=0; i < ((ViewGroup) view).getChildCount(); i++) {
                    setRtl(((ViewGroup) view).getChildAt(i));
                }
            }

        }
    }
}
