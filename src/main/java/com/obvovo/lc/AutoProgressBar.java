/*
 * Progress bar that only the three-argument constructor passes to LC.resizeView; the one- and
 * two-argument constructors call their super constructors directly and skip it.
 */
package com.obvovo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AutoProgressBar extends ProgressBar {

	public AutoProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LC.resizeView(this);
	}

	public AutoProgressBar(Context context) {
		super(context);
	}

	public AutoProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
