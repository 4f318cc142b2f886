/*
 * A focusable relative layout that keeps focus on itself rather than its children. On focus it
 * scales up 15% around its center over 300 ms and shows a focus background; on losing focus it
 * scales back and clears the background. Focus changes are then forwarded to a listener stored
 * through setOnFocusChangeListener.
 */
package com.obvovo.common.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvovo.common.R;
import com.obvovo.lc.AutoRelativeLayout;

/**
 * 功能: 获得焦点动画效果, 子View不获取焦点
 */
public class FocusAnimRelativeLayout extends AutoRelativeLayout implements View.OnFocusChangeListener{

    /**
     * Compared with the raw android:background value read from XML; a match turns off the focus
     * background.
     */
    private static final String sBackgroundNull = "@0";

    private View.OnFocusChangeListener mFocusChangeListenerProxy;

    /**
     * When true, focus changes neither set nor clear the background; only the scaling runs.
     */
    private boolean mNoBackground = false;

    public FocusAnimRelativeLayout(Context context) {
        this(context, null);
    }

    public FocusAnimRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusAnimRelativeLayout(Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attrs is null on the one-argument constructor path, so the lookup is skipped and
        // backgrounds stay enabled.
        String backgroundResId = attrs != null
                ? attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") : null;
        if (sBackgroundNull.equals(backgroundResId)) {
            mNoBackground = true;
        }

        //child拿不到focus
        this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.setFocusable(true);
        this.setClickable(true);
        this.setFocusableInTouchMode(true);
        // Registers this class as the real listener through super, because the override below only
        // stores a proxy.
        super.setOnFocusChangeListener(this);

        if (!mNoBackground) {
            this.setBackgroundResource(R.drawable.focus_rectangle_black);
        }
        // Clears whatever background was set, so the view shows none until it gains focus.
        ViewCompat.setBackground(this,null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // A centered pivot makes the scale grow evenly; for example, a width of 200 gives a pivot
        // X of 100. It is recomputed on each measure.
        this.setPivotX(this.getMeasuredWidth() / 2);
        this.setPivotY(this.getMeasuredHeight() / 2);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Callers can't replace the animation listener; their listener runs after the animation
        // starts.
        this.mFocusChangeListenerProxy = l;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            if(!mNoBackground) {
                this.setBackgroundResource(R.drawable.focus_rectangle_black);
            }
            ViewCompat.animate(v)
                    .scaleX(1.15f)
                    .scaleY(1.15f)
                    .setDuration(300)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .start();
        }
        else{
            if(!mNoBackground) {
                ViewCompat.setBackground(v,null);
            }
            ViewCompat.animate(v)
                    .scaleY(1.0f)
                    .scaleX(1.0f)
                    .setDuration(300)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .start();
        }
        if(mFocusChangeListenerProxy != null){
            mFocusChangeListenerProxy.onFocusChange(v,hasFocus);
        }
    }
}
