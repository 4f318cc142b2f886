/*
 * Scales its own padding and minimum size once at construction. Children inflated from XML into it
 * get their width, height and margins scaled.
 */
package com.obvovo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose padding and the layout params of its inflated children are scaled by LC.
 */
public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        this(context, null);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LC.resizeView(this);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Rules and alignments pass through unchanged; only fixed width and height and the margins
        // change.
        RelativeLayout.LayoutParams params = super.generateLayoutParams(attrs);
        LC.resizeLayoutParams(params);
        return params;
    }
}
