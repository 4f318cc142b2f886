/*
 * Text view whose one- and two-argument constructors chain to the three-argument one, so every
 * instance passes through LC.resizeView and gets its text size, compound drawable padding and,
 * from API 16, line spacing extra replaced with LC.getScaledLength of each.
 */
package com.obvovo.lc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoTextView extends AppCompatTextView {


	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LC.resizeView(this);
		// A subclass that overrides setTextSize has its override run here, before that subclass's
		// field initializers.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, LC.getScaledLength(this.getTextSize()));
		this.setCompoundDrawablePadding(LC.getScaledLength(this.getCompoundDrawablePadding()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setLineSpacing(LC.getScaledLength(this.getLineSpacingExtra()), this.getLineSpacingMultiplier());
        }
	}
	
	public void setAutoTextSize(float size){
		
		  // Set in pixels, so the scaled value is not converted again.
		  setTextSize(TypedValue.COMPLEX_UNIT_PX, LC.getScaledLength(size));
	}
	
	
	
}
