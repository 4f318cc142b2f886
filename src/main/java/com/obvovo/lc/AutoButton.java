/*
 * Button whose sizes from XML or style are scaled once, in the constructor, by the screen factor
 * from LC.
 */
package com.obvovo.lc;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Button scaled like AutoTextView: padding, text size, drawable padding and line spacing.
 */
public class AutoButton extends AppCompatButton {

    public AutoButton(Context context) {
        this(context, null);
    }

    public AutoButton(Context context, AttributeSet attrs) {
        // The appcompat buttonStyle default keeps the standard button look when no style is given.
        this(context, attrs, android.support.v7.appcompat.R.attr.buttonStyle);
    }

    public AutoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LC.resizeView(this);
        // getTextSize is already in pixels, so COMPLEX_UNIT_PX keeps setTextSize from applying
        // density a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, LC.getScaledLength(getTextSize()));
        setCompoundDrawablePadding(LC.getScaledLength(getCompoundDrawablePadding()));
        // The float overload is used, so the spacing is not rounded, and the multiplier is kept as
        // it is.
        setLineSpacing(LC.getScaledLength(getLineSpacingExtra()), getLineSpacingMultiplier());
    }
}
