package com.torvano.bizbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;

import java.util.Calendar;

public class SelectLangActivity extends BaseActivityAppCompat {
    ImageView mimg_continue;
    TextView mtv_copyRight, mtv_lang;
    LinearLayout mlin_bg;
    final int AppProductYear = 2014;
    Activity act;
    String fontPath_trebuc;
    Typeface tf;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the continue image acts here; the language label shares this listener, but its
            // ID matches no branch.
            if (view.getId() == R.id.img_continue) {
                // The stored language changes only when the label reads exactly English; any other
                // text keeps whatever SessionManager already holds.
                if (mtv_lang.getText().equals("English"))
                    SessionManager.setLang("en_gb", act);

                if (SessionManager.isLoggedIn(act))
                    startActivity(new Intent(act, ContentActivity.class));
                else
                    startActivity(new Intent(act, LoginActivity.class));

                // Finishing after the start keeps this screen off the back stack, so Back from the
                // next screen does not return here.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        act = this;
        try {
            super.onCreate(savedInstanceState);

            // A window feature must be requested before setContentView, so this call comes before
            // the layout is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.activity_select_lang);
            mlin_bg = findViewById(R.id.lin_bg);
            setBGOnScreen();

            fontPath_trebuc = "fonts/trebuc.ttf";
            tf = Typeface.createFromAsset(act.getAssets(), fontPath_trebuc);

            mtv_copyRight = findViewById(R.id.tv_copyRight);
            mtv_copyRight.setTypeface(tf);
            int cYear = Calendar.getInstance().get(Calendar.YEAR);
            // When the current year equals AppProductYear a single year is shown; in any other
            // year the text shows both years joined by a dash.
            if (AppProductYear == cYear)
                mtv_copyRight.setText(getString(R.string.CopyRight) + " " + String.valueOf(AppProductYear) + " " + getString(R.string.CopyRightText));
            else
                mtv_copyRight.setText(getString(R.string.CopyRight) + " " + String.valueOf(AppProductYear) + " - " + String.valueOf(cYear) + " " + getString(R.string.CopyRightText));

            mimg_continue = findViewById(R.id.img_continue);
            mimg_continue.setOnClickListener(clickListener);
            mtv_lang = findViewById(R.id.tv_lang);
            mtv_lang.setTypeface(tf);
            mtv_lang.setOnClickListener(clickListener);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
            GlobalFunctions.returnToFirstActivity(getApplicationContext());
        }
    }

    // Anchors the background image to the right edge of the screen
    private void setBGOnScreen() {
        int[] WidthAndHeight = GlobalFunctions.getScreenWidthAndHeight(act);
        int imgWidth = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.bg_grey)).getBitmap().getWidth();
        // The first element of the returned array is taken as the width; for example, 1080 minus a
        // 400-pixel image gives a left offset of 680.
        int d = WidthAndHeight[0] - imgWidth;
        mlin_bg.getLayoutParams().width = imgWidth;
        mlin_bg.setLeft(d);
    }
}
