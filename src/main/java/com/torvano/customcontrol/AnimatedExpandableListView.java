package com.torvano.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups open and close with a short animation: opened child rows fade
 * in, and on closing the rows below the group slide up into place. The group state itself changes
 * at once.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean expandGroupWithAnimation(final int groupPosition) {
        boolean expanded = expandGroup(groupPosition);
        runBeforeNextDraw(new Runnable() {
            @Override
            public void run() {
                // Fade in the child rows of the group that are now on screen.
                int first = getFirstVisiblePosition();
                for (int i = 0; i < getChildCount(); i++) {
                    long packed = getExpandableListPosition(first + i);
                    if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                            && getPackedPositionGroup(packed) == groupPosition) {
                        View row = getChildAt(i);
                        row.setAlpha(0f);
                        row.animate().alpha(1f).setDuration(ANIMATION_DURATION);
                    }
                }
            }
        });
        return expanded;
    }

    public boolean collapseGroupWithAnimation(final int groupPosition) {
        // Height of the child rows that disappear, measured while they are still shown.
        int removedHeight = 0;
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPosition) {
                removedHeight += getChildAt(i).getHeight() + getDividerHeight();
            }
        }
        boolean collapsed = collapseGroup(groupPosition);
        final int slide = removedHeight;
        if (slide > 0) {
            runBeforeNextDraw(new Runnable() {
                @Override
                public void run() {
                    // Rows below the group start where they were and slide up into place.
                    int groupFlat = getFlatListPosition(getPackedPositionForGroup(groupPosition));
                    int first = getFirstVisiblePosition();
                    for (int i = 0; i < getChildCount(); i++) {
                        if (first + i > groupFlat) {
                            View row = getChildAt(i);
                            row.setTranslationY(slide);
                            row.animate().translationY(0f).setDuration(ANIMATION_DURATION);
                        }
                    }
                }
            });
        }
        return collapsed;
    }

    // Runs the action once, after the next layout and before that frame is drawn.
    private void runBeforeNextDraw(final Runnable action) {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                action.run();
                return true;
            }
        });
    }

    /**
     * Adapter for this list: subclasses give their child rows through getRealChildView and
     * getRealChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public AnimatedExpandableListAdapter() {
        }

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
