/*
 * Image switcher that only its two-argument constructor passes to LC.resizeView; the one-argument
 * constructor calls super with null attributes.
 */
package com.obvovo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

public class AutoImageSwitcher extends ImageSwitcher {

	public AutoImageSwitcher(Context context) {
		super(context, null);
	}

	public AutoImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		LC.resizeView(this);
	}
}
