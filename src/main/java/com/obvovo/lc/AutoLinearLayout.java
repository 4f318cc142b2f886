/*
 * Scales its own padding and minimum size once at construction. Children inflated from XML into it
 * get their width, height and margins scaled.
 */
package com.obvovo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose padding and the layout params of its inflated children are scaled by LC.
 */
public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        this(context, null);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LC.resizeView(this);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Weights are untouched, and a 0 width used with a weight stays 0 because only positive
        // sizes are scaled.
        LinearLayout.LayoutParams params = super.generateLayoutParams(attrs);
        LC.resizeLayoutParams(params);
        return params;
    }
}
