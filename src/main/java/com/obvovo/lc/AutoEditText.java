/*
 * Edit text whose three-argument constructor passes it to LC.resizeView, then replaces text size,
 * compound drawable padding and, from API 16, line spacing extra with LC.getScaledLength of each;
 * the other constructors skip this.
 */
package com.obvovo.lc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoEditText extends AppCompatEditText{

	public AutoEditText(Context context) {
		super(context);
	}

	public AutoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public AutoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        LC.resizeView(this);
        // getTextSize returns pixels, so the result is set back in pixels.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, LC.getScaledLength(this.getTextSize()));
        this.setCompoundDrawablePadding(LC.getScaledLength(this.getCompoundDrawablePadding()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setLineSpacing(LC.getScaledLength(this.getLineSpacingExtra()), this.getLineSpacingMultiplier());
        }
	}

	
}
