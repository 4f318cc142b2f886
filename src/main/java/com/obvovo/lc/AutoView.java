/*
 * View whose three-argument constructor passes it to LC.resizeView and then replaces padding,
 * scale, pivot, scroll and translation, plus translation Z and elevation from API 21, with
 * LC.getScaledLength of each current value. The one- and two-argument constructors call super only
 * and skip all of it.
 */
package com.obvovo.lc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class AutoView extends View {

	public AutoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public AutoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LC.resizeView(this);
		// All four paddings are read before the single setPadding call, so none is scaled from an
		// already changed value.
		this.setPadding(LC.getScaledLength(this.getPaddingLeft()), 
				LC.getScaledLength(this.getPaddingTop()), 
				LC.getScaledLength(this.getPaddingRight()), 
				LC.getScaledLength(this.getPaddingBottom()));
		this.setScaleX(LC.getScaledLength(this.getScaleX()));
		this.setScaleY(LC.getScaledLength(this.getScaleY()));
		// A pivot set by the layout is scaled. An unset one reads 0 before layout and is left
		// alone, so it stays at the view's center.
		if (this.getPivotX() != 0 || this.getPivotY() != 0) {
			this.setPivotX(LC.getScaledLength(this.getPivotX()));
			this.setPivotY(LC.getScaledLength(this.getPivotY()));
		}
		// setScrollX and setScrollY exist only from API 14.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.setScrollX(LC.getScaledLength(this.getScrollX()));
			this.setScrollY(LC.getScaledLength(this.getScrollY()));
		}
		this.setTranslationX(LC.getScaledLength(this.getTranslationX()));
		this.setTranslationY(LC.getScaledLength(this.getTranslationY()));
		// Translation Z and elevation exist only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.setTranslationZ(LC.getScaledLength(this.getTranslationZ()));
			this.setElevation(LC.getScaledLength(this.getElevation()));
		}
	}

	public AutoView(Context context) {
		super(context);
	}

}
