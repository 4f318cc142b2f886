/*
 * ImageView whose padding and minimum size are scaled at construction, along with any maximum size
 * that was set.
 */
package com.obvovo.lc;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView whose padding, minimum size and set maximum size are scaled by LC.
 */
public class AutoImageView extends AppCompatImageView {

    public AutoImageView(Context context) {
        this(context, null);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LC.resizeView(this);
        // Integer.MAX_VALUE means no limit; scaling it by a factor below 1, for example 0.5, would
        // turn "no limit" into a real limit of about a billion.
        if (getMaxWidth() != Integer.MAX_VALUE) {
            setMaxWidth(LC.getScaledLength(getMaxWidth()));
        }
        if (getMaxHeight() != Integer.MAX_VALUE) {
            setMaxHeight(LC.getScaledLength(getMaxHeight()));
        }
    }
}
