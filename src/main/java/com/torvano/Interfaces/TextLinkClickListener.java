/*
 * Callback that receives the view and the text of a clicked link.
 */
package com.torvano.Interfaces;

import android.view.View;

public interface TextLinkClickListener {
	
	public void onTextLinkClick(View textView, String clickedString);
	
}
