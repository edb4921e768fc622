/*
 * Lets the user register either as a person or as a company, and opens the registration screen
 * with that choice passed as a boolean extra. attachBaseContext wraps the base context before
 * onCreate runs. onCreate then inflates the layout and loads the font, and initViews wires the
 * three images to one shared listener and gives the back view its own handler. Cancel, Back and
 * the two choices all finish this screen, and each ends with a slide and scale transition except
 * the plain back view.
 */
package com.torvano.bizbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.torvano.classes.GlobalFunctions;
import com.torvano.utils.LanguageContextWrapper;

public class SignUp_ChooserActivity extends BaseActivityAppCompat {
    private static final String TAG = "SignUp_ChooserActivity";
    ImageView mimg_Cancel, mimg_company, mimg_user;
    Activity act;
    Typeface tf;
    String fontPath_trebuc;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Finish comes before the transition call because overridePendingTransition must
                // directly follow finish or startActivity to take effect.
                case R.id.img_Cancel:
                    act.finish();
                    overridePendingTransition(R.anim.scale_3, R.anim.slide_out_right_1);
                    break;
                case R.id.img_user:
                    // The "com.torvano.bizbar.isUser" extra is true for a user account and false
                    // for a company account.
                    startActivity(new Intent(act, RegisterActivity.class).putExtra("com.torvano.bizbar.isUser", true));
                    // Finishing after the launch removes the chooser, so Back from registration
                    // skips it.
                    act.finish();
                    overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
                    break;
                case R.id.img_company:
                    startActivity(new Intent(act, RegisterActivity.class).putExtra("com.torvano.bizbar.isUser", false));
                    act.finish();
                    overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
                    break;
            }

        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        // Resources for this activity are looked up through whatever context
        // LanguageContextWrapper.wrap returns.
        super.attachBaseContext(LanguageContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        act = this;
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.signup_chooser);
            fontPath_trebuc = "fonts/trebuc.ttf";
            tf = Typeface.createFromAsset(act.getAssets(), fontPath_trebuc);

            // initViews catches its own failures, so only errors from the steps above reach this
            // catch and return to the first activity.
            initViews();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            // The tag includes a line number read from a frame of the current thread's stack.
            Log.e(TAG + "  initViews >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(),
                    String.valueOf(ex.getMessage()));
            GlobalFunctions.returnToFirstActivity(act);
        }

    }

    private void initViews() {
        try {
            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This back view finishes without the custom transition that onBackPressed
                    // applies.
                    finish();
                }
            });
            mimg_user = findViewById(R.id.img_user);
            mimg_user.setOnClickListener(clickListener);
            mimg_company = findViewById(R.id.img_company);
            mimg_company.setOnClickListener(clickListener);
            mimg_Cancel = findViewById(R.id.img_Cancel);
            mimg_Cancel.setOnClickListener(clickListener);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            Log.e(TAG + "  initViews >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(),
                    String.valueOf(ex.getMessage()));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.scale_3, R.anim.slide_out_right_1);
    }
}
