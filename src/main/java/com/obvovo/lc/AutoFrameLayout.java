/*
 * Scales its own padding and minimum size once at construction. Each child inflated from XML into
 * it gets its width, height and margins scaled as its params are created.
 */
package com.obvovo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose padding and the layout params of its inflated children are scaled by LC.
 */
public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context) {
        this(context, null);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LC.resizeView(this);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // This overload runs only for children inflated from XML; views added in code with their
        // own params are not scaled here.
        FrameLayout.LayoutParams params = super.generateLayoutParams(attrs);
        LC.resizeLayoutParams(params);
        return params;
    }
}
