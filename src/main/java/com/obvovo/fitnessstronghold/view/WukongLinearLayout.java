/*
 * An AutoLinearLayout that draws its focused child last and the previously focused child just
 * before it, so the focused item paints over its neighbours. requestChildFocus records both
 * indices and invalidates, and getChildDrawingOrder maps drawing positions onto them.
 */
package com.obvovo.fitnessstronghold.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obvovo.lc.AutoLinearLayout;

public class WukongLinearLayout extends AutoLinearLayout {

    private static final int INVALID_CHILD_INDEX = -1;

    // 当前聚焦的child下标
    private int mFocusChildIndex = INVALID_CHILD_INDEX;
    // 上一次聚焦的child下标
    private int mLastFocusChildIndex = INVALID_CHILD_INDEX;


    public WukongLinearLayout(Context context) {
        super(context);
        // Every constructor enables custom drawing order, since without it getChildDrawingOrder is
        // never consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    public WukongLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public WukongLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return getRealChildDrawingOrder(childCount,i);
    }

    /**
     * Uses the same mapping as WukongHorizontalLinearLayout. Four children with focus 2 and no
     * previous focus give 0,1,3,2. With previous focus 0, smaller is 0 and bigger is 2, giving
     * 1,3,0,2.
     */
    private int getRealChildDrawingOrder(int childCount, int i) {
        int order = i;
        if (this.mFocusChildIndex == INVALID_CHILD_INDEX) {
            order = super.getChildDrawingOrder(childCount, i);
        } else if ((this.mLastFocusChildIndex != INVALID_CHILD_INDEX) && (this.mLastFocusChildIndex != this.mFocusChildIndex)) {
            int smallerIndex = Math.min(this.mFocusChildIndex, this.mLastFocusChildIndex);
            int biggerIndex = Math.max(this.mFocusChildIndex, this.mLastFocusChildIndex);
            if (i == childCount - 1) {
                order = this.mFocusChildIndex;
            } else if (i == childCount - 2) {
                order = this.mLastFocusChildIndex;
            } else if (i >= biggerIndex - 1) {
                order = i + 2;
            } else if (i >= smallerIndex) {
                order = i + 1;
            }
        } else {
            if (i == childCount - 1) {
                order = this.mFocusChildIndex;
            } else if (i >= this.mFocusChildIndex) {
                order = i + 1;
            }
        }
        return order;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        mLastFocusChildIndex = this.mFocusChildIndex;
        // Unlike the horizontal layout, focus on descendants is not tracked here. Invalidating
        // makes the next draw use the new order.
        mFocusChildIndex = indexOfChild(child);
        invalidate();
    }
}
