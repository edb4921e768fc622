/*
 * Callback that is handed the MotionEvent of a touch on a link and returns a boolean.
 */
package com.torvano.Interfaces;

import android.view.MotionEvent;

public interface TextLinkTouchListener {
	
	public boolean onTouchLinkListener(MotionEvent event);
	
}
