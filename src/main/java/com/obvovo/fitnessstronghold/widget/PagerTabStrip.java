package com.obvovo.fitnessstronghold.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Tab strip above a ViewPager: one tab view a page from the adapter's TabViewProvider, and an
 * indicator line under the current page's tab. A tab that takes focus or is clicked shows its page.
 */
public class PagerTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Implemented by the pager's adapter to build the view of each tab.
     */
    public interface TabViewProvider {
        View getTabView(int position, ViewGroup parent);
    }

    private ViewPager mViewPager;
    private final Paint mIndicatorPaint = new Paint();
    private int mIndicatorHeight = 2;
    private int mCurrentPosition;

    public PagerTabStrip(Context context) {
        this(context, null);
    }

    public PagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setIndicatorColorResource(int resId) {
        mIndicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        mViewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        if (mViewPager == null || !(mViewPager.getAdapter() instanceof TabViewProvider)) {
            return;
        }
        TabViewProvider provider = (TabViewProvider) mViewPager.getAdapter();
        int count = mViewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = provider.getTabView(i, this);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            tab.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, boolean hasFocus) {
                    // Posted: focus that only passes through (the window's refocus after a
                    // clearFocus, moved on at once) leaves the page as it is.
                    if (hasFocus) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (v.hasFocus()) mViewPager.setCurrentItem(position);
                            }
                        });
                    }
                }
            });
            addView(tab);
        }
        mCurrentPosition = mViewPager.getCurrentItem();
        invalidate();
    }

    /** The indicator goes over the tabs, so their backgrounds don't tint it. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(mCurrentPosition);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(),
                    mIndicatorPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
