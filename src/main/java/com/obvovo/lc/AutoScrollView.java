/*
 * ScrollView that scales its padding and minimum size at construction. The child it inflates from
 * XML has its sizes and margins scaled.
 */
package com.obvovo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * ScrollView whose padding and the layout params of its inflated children are scaled by LC.
 */
public class AutoScrollView extends ScrollView {

    public AutoScrollView(Context context) {
        this(context, null);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        // The platform scrollViewStyle default keeps the usual scrollbars and fading when no style
        // is given.
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LC.resizeView(this);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // ScrollView's params are FrameLayout's, so margins are scaled; a WRAP_CONTENT child
        // height is left as it is.
        FrameLayout.LayoutParams params = super.generateLayoutParams(attrs);
        LC.resizeLayoutParams(params);
        return params;
    }
}
