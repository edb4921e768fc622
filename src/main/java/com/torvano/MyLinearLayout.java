/*
 * LinearLayout subclass whose three constructors only forward to the parent. Its measuring ignores
 * the height spec the parent passes in, so any height given in XML does not change its measured
 * size.
 */
package com.torvano;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class  MyLinearLayout extends LinearLayout
{
    public MyLinearLayout(Context context) 
    { 
        super(context); 
    } 

    public MyLinearLayout(Context context, AttributeSet attrs) 
    { 
        super(context, attrs); 
    } 

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) 
    { 
        super(context, attrs, defStyle); 
    } 

    // Uses the width spec for both dimensions, so the layout is square.
    @Override 
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    { 
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); 
    } 
}
