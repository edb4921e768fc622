package com.torvano.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for text that may hold links.
 */
public class LinkEnableTextView extends TextView {

    public LinkEnableTextView(Context context) {
        super(context);
    }

    public LinkEnableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkEnableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
