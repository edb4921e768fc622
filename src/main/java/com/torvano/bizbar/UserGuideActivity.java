/*
 * Runs a full-screen, swipeable guide of three image pages and then hands over to the content
 * screen. onCreate marks the guide as shown in SessionManager, fills the pager through
 * UserGuideAdapter, and attaches a page listener. That listener redraws the dot indicator and
 * counts settled scroll callbacks on the last page. The guide ends either when skip is tapped or
 * when that count exceeds three, and isCompleted stops the second path from firing twice.
 * setIndicator rebuilds the dot text and reinstalls a touch handler that maps a tapped dot back to
 * its page.
 */
package com.torvano.bizbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvano.adapter.UserGuideAdapter;
import com.torvano.classes.SessionManager;
import com.torvano.utils.LanguageContextWrapper;

import java.util.ArrayList;

public class UserGuideActivity extends BaseActivityAppCompat {

    private static final String TAG = "UserGuideActivity";
    private ViewPager viewPager;
    private TextView indicator;
    private View skip;
    private UserGuideAdapter userGuideAdapter;
    private long NoOfTimesCalledOnPageScrolled;
    private int number_of_user_guide_screen;
    boolean isCompleted = false;
    private FrameLayout userGuideFrame;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_user_guide);

        // The flag is set as soon as the guide opens, so leaving early by any route still counts
        // as shown.
        SessionManager.setUserGuideShowed(this, true);

        indicator = (TextView) findViewById(R.id.indicator);
        userGuideFrame = (FrameLayout) findViewById(R.id.userGuideFrame);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        skip = findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMainActivity();
            }
        });
        // List order is page order; the list size also sets the number of dots and which page
        // counts as last.
        ArrayList<Integer> res = new ArrayList<>();
        res.add(R.drawable.user_guide_1);
        res.add(R.drawable.user_guide_2);
        res.add(R.drawable.user_guide_3);

        number_of_user_guide_screen = res.size();
        userGuideAdapter = new UserGuideAdapter(this, res);
        viewPager.setAdapter(userGuideAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "onPageScrolled() called with: position = [" + position + "], positionOffset = [" + positionOffset + "], positionOffsetPixels = [" + positionOffsetPixels + "]");
                if (!isCompleted) {
                    // Auto-exit counts only while on the last page. Any other position resets
                    // the count to zero.
                    if (position == number_of_user_guide_screen - 1) {
                        // Only callbacks with the page fully at rest add to the count, so a
                        // partial swipe on the last page does not.
                        if (positionOffsetPixels == 0)
                            NoOfTimesCalledOnPageScrolled++;
                        // For example, the fourth callback on the last page with a zero pixel
                        // offset pushes the count past 3 and leaves the guide.
                        if (NoOfTimesCalledOnPageScrolled > 3) {
                            gotoMainActivity();
                            isCompleted = true;
                        }

                    } else {
                        NoOfTimesCalledOnPageScrolled = 0;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected() called with: position = [" + position + "]");
                // Redraws every dot so that the filled one follows the newly selected page.
                setIndicator(number_of_user_guide_screen, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged() called with: state = [" + state + "]");
            }
        });
        // Draws the dots once before any page event, with page 0 filled.
        setIndicator(number_of_user_guide_screen, 0);
    }

    private void gotoMainActivity() {
        // Finishing after the start removes the guide from the back stack, so Back from the
        // content screen does not reopen it.
        Intent intent = new Intent(getApplicationContext(),
                ContentActivity.class);

        startActivity(intent);
        finish();
    }

    // Draws one dot per page, filled for the current one; tapping a dot jumps to its page
    private void setIndicator(int n, int k) {
        // For example, n = 3 and k = 1 yields ○ ● ○ with a trailing space.
        String s = "";
        for (int i = 0; i < n; i++) {
            if (i == k) {
                s += "\u25CF ";
            } else {
                s += "\u25CB ";
            }
        }
        indicator.setText(s);
        // The handler is replaced on every call, so only the latest one stays attached.
        indicator.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    int index;
                    TextView widget = (TextView) v;
                    Layout layout = widget.getLayout();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // getLayout returns null until the text has been laid out, and a tap made then
                    // is ignored.
                    if (layout != null) {
                        int line = layout.getLineForVertical(y);
                        // Tapping the third dot lands on character offset 4 or 5, which maps to
                        // page 2.
                        index = layout.getOffsetForHorizontal(line, x);
                        try {
                            setIndicator(number_of_user_guide_screen, 0);
                            // each dot takes two characters (dot and space)
                            viewPager.setCurrentItem(index / 2);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.v("index", index + "\u200A" + ex.getMessage());
                        }
                    }
                }
                // Returning true consumes every touch, including those that are not ACTION_DOWN.
                return true;
            }
        });
    }
}
