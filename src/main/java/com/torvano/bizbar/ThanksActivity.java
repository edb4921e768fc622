/*
 * Shows the activity_thanks layout with a single button that closes it; both that button and the
 * system Back end with the same scale and slide-out transition.
 */
package com.torvano.bizbar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.torvano.utils.LanguageContextWrapper;

public class ThanksActivity extends BaseActivityAppCompat {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_thanks);
        findViewById(R.id.img_backTosignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.scale_3, R.anim.slide_out_right_1);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context here makes this layout's resources resolve through
        // LanguageContextWrapper.
        super.attachBaseContext(LanguageContextWrapper.wrap(base));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.scale_3, R.anim.slide_out_right_1);
    }
}
