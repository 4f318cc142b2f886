package com.obvovo.fitnessstronghold.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.obvovo.lc.LC;

/**
 * Scrolls past a rect it brings into view by an extra distance, so space beyond it shows too; the
 * extra is capped at the content's ends.
 */
public class HorizontalOverScrollView extends HorizontalScrollView {
    /**
     * In pixels; BasePageLayout's measure replaces it with half a unit plus 10 scaled.
     */
    private int mOverScrollDistance = 64;

    public HorizontalOverScrollView(Context context) {
        this(context, null);
    }

    public HorizontalOverScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalOverScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LC.resizeView(this);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        FrameLayout.LayoutParams lp = super.generateLayoutParams(attrs);
        LC.resizeMarginLayoutParams(lp);
        return lp;
    }

    public void setOverScrollDistance(int overScrollDistance) {
        mOverScrollDistance = overScrollDistance;
    }

    /**
     * Compute the amount to scroll in the X direction in order to get
     * a rectangle completely on the screen (or, if wider than the screen,
     * at least the first screen size chunk of it), plus an extra over-scroll distance.
     * <p>
     * @param rect The rect to bring into view.
     * @return The amount of scroll delta.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        int scrollDelta = 0;
        // Guards the getChildAt(0) calls below.
        if (getChildCount() == 0) return 0;

        int width = getWidth();
        int screenLeft = getScrollX();
        int screenRight = screenLeft + width;

        int fadingEdge = getHorizontalFadingEdgeLength();

        // Leave room for left fading edge as long as rect isn't at very left
        if (rect.left > 0) {
            screenLeft += fadingEdge;
        }

        // Leave room for right fading edge as long as rect isn't at very right
        if (rect.right < getChildAt(0).getWidth()) {
            screenRight -= fadingEdge;
        }

        // Only a rect sticking out on one side scrolls; one overflowing both edges, or fully
        // visible, gives 0. A positive result scrolls right.
        if (rect.right > screenRight && rect.left > screenLeft) {
            //大于屏幕
            if (rect.width() > width) {
                // just enough to fill the screen
                scrollDelta += (rect.left - screenLeft);
            } else {
                // get entire rect at right of screen
                scrollDelta += (rect.right - screenRight);
            }
            //增加额外偏移
            scrollDelta += mOverScrollDistance;

            // make sure we aren't scrolling beyond the end of our content
            int right = getChildAt(0).getRight();
            // Example: width 1000, scroll 0, no fading edge, rect 900 to 1200 and the default
            // extra 64 give 264, cut to the distance left to the content end.
            int distanceToRight = right - screenRight;
            scrollDelta = Math.min(scrollDelta, distanceToRight);
        } else if (rect.left < screenLeft && rect.right < screenRight) {
            if (rect.width() > width) {
                // just enough to fill the screen
                scrollDelta -= (screenRight - rect.right);
            } else {
                // get entire rect at left of screen
                scrollDelta -= (screenLeft - rect.left);
            }

            //增加额外偏移
            scrollDelta -= mOverScrollDistance;

            // make sure we aren't scrolling any further than the left our content
            scrollDelta = Math.max(scrollDelta, -getScrollX());
        }
        return scrollDelta;
    }

    public void scrollToBegin() {
        scrollTo(0, 0);
    }

    public void scrollToEnd() {
        fullScroll(FOCUS_RIGHT);
    }
}
