/*
 * Stand-in for me.angeldevil:AutoScrollViewPager (not on Maven Central): a small working replacement,
 * with only the members the app calls. A support ViewPager that, once startAutoScroll(delay) is called,
 * moves to the next page (after the last, back to the first) every delay milliseconds.
 */
package me.angeldevil.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    private int delay;

    private final Runnable scrollToNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, delay);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(int delayTimeInMills) {
        delay = delayTimeInMills;
        removeCallbacks(scrollToNext);
        postDelayed(scrollToNext, delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollToNext);
        super.onDetachedFromWindow();
    }
}
