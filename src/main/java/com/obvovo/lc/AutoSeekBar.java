/*
 * Seek bar whose three-argument constructor passes it to LC.resizeView; the other two constructors
 * skip both that and the thumb offset step.
 */
package com.obvovo.lc;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

public class AutoSeekBar extends AppCompatSeekBar
{

	public AutoSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		LC.resizeView(this);

		// The current thumb offset is replaced with LC.getScaledLength of it.
		this.setThumbOffset(LC.getScaledLength(this.getThumbOffset()));
	}
	
	public AutoSeekBar(Context context)
	{
		super(context);
	}

	public AutoSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
