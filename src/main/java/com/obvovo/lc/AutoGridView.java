/*
 * Grid view that every constructor passes to LC.resizeView; the two-argument one, on API 16 and
 * up, also replaces horizontal spacing, vertical spacing and column width with LC.getScaledLength
 * of each.
 */
package com.obvovo.lc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;

public class AutoGridView extends GridView {

	public AutoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LC.resizeView(this);
	}
	
	@SuppressLint("NewApi")
	public AutoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LC.resizeView(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Log.v("devuser", "getHorizontalSpacing :" +  getHorizontalSpacing());
			setHorizontalSpacing(LC.getScaledLength(getHorizontalSpacing()));
			Log.v("devuser", "getVerticalSpacing :" +  getVerticalSpacing());
			setVerticalSpacing(LC.getScaledLength(getVerticalSpacing()));
			int colWidth = LC.getScaledLength(getColumnWidth());
			// A result of zero or less leaves the column width unchanged, so only a width above
			// zero is applied.
			if (colWidth > 0) {
				setColumnWidth(colWidth);
			}
		}
	}
	
	public AutoGridView(Context context) {
		super(context);
		LC.resizeView(this);
	}

}
