/*
 * Splash screen: shows a fullscreen layout and, after 2000 ms, opens ContentActivity if the user
 * guide has already been shown, or UserGuideActivity otherwise, then finishes. A back press during
 * the delay sets isBackButtonPressed so the delayed runnable does nothing. Started with the
 * boolean extra EXIT set to true, it finishes itself in onResume.
 */
package com.torvano.bizbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.utils.LanguageContextWrapper;

public class MainActivity extends BaseActivityAppCompat {

	/**
	 * Written in onBackPressed and read in the delayed runnable, both on the main thread, so no
	 * synchronisation is needed.
	 */
	private boolean isBackButtonPressed = false;
    private final int splashDuration = 2000; // 2 seconds
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        try{

            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // requestWindowFeature and the fullscreen flag come before setContentView, which is
            // the order Android requires for window features.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_main);

            // The Handler is bound to the main thread's looper; the runnable fires after
            // splashDuration even if the activity has finished, which is why it checks the back
            // flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    /* if the Back key wasn't pressed before splash timeout */
                    if (!isBackButtonPressed) {

                        /* start ContentActivity, or the user guide if it wasn't shown yet */
                        if (SessionManager.isUserGuideShowed(MainActivity.this)) {
                            startActivity(new Intent(getApplicationContext(), ContentActivity.class));
                        } else {
                            startActivity(new Intent(getApplicationContext(), UserGuideActivity.class));
                        }
                        finish();
                    }

                }
            }, splashDuration);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        // Runs outside the try block, so it executes even if the setup above threw.
        GlobalFunctions.getScreenWidthAndHeight(this);
    }



    @Override
    protected void onResume() {
        // getExtras is checked first, and the activity finishes only when EXIT is present and
        // true.
        if(getIntent().getExtras()!=null)
            if(getIntent().getBooleanExtra("EXIT",false))
                finish();

        super.onResume();
    }



    @Override
	public void onBackPressed() {

        isBackButtonPressed = true;
		super.onBackPressed();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
	}
}
