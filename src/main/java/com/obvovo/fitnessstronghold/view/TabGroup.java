/*
 * Horizontal radio group of equal-width tabs with an optional sliding indicator view and optional
 * checked and unchecked background colors. It listens to its own check changes and keeps the
 * caller's listener separately, so that listener receives the checked child's position instead of
 * its view id. Each addTab schedules a resize of the indicator to one tab's width. Each check
 * change slides the indicator from the previous tab's left edge to the new one.
 */
package com.obvovo.fitnessstronghold.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

/**
 * 总的Tab容器，必须为RadioGroup的子类
 */
public class TabGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    /**
     * The caller's listener, stored by the overridden setOnCheckedChangeListener so the group's
     * own registration with RadioGroup stays in place.
     */
    RadioGroup.OnCheckedChangeListener mOuterChangedListener;

    View mTabIndicator;
    /**
     * Left edge, in pixels, where the indicator's last slide ended; the next slide starts from
     * here.
     */
    int mLastLeft = 0;
    private int mCheckedColor;
    /**
     * -1 means unset. Opaque white is also -1 as an int, so passing white leaves the coloring off.
     */
    private int mUncheckColor = -1;


    public TabGroup(Context context) {
        super(context);
        init();
    }

    public TabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        super.setOnCheckedChangeListener(this);
    }

    // 按子项数量更新指示条宽度
    Runnable resizeIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTabIndicator != null) {
                ViewGroup.LayoutParams layoutParams = mTabIndicator.getLayoutParams();
                // A 900-pixel-wide group with 3 tabs gives a 300-pixel indicator. At least one
                // child is needed; addTab adds one before posting.
                layoutParams.width = getWidth() / getChildCount();
                mTabIndicator.setLayoutParams(layoutParams);
            }
        }
    };


    public void addTab(TabButton child) {

        // Width 0 with weight 1 gives every tab an equal share of the row.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        super.addView(child, -1, lp);

        // Dropping any pending copy first means several addTab calls in a row lead to a single
        // resize, run after they finish.
        this.removeCallbacks(resizeIndicatorRunnable);
        this.post(resizeIndicatorRunnable);
    }

    public void setTabIndicator(View indicator) {
        mTabIndicator = indicator;
    }

    /**
     * 根据index指定需要check的按钮
     *
     * @param index
     */
    public void checkIndex(int index) {
        if (index < getChildCount()) {
            this.check(getChildAt(index).getId());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (mOuterChangedListener != null) {
            View checkedView = findViewById(checkedId);
            mOuterChangedListener.onCheckedChanged(group, indexOfChild(checkedView));

            // Colors apply only while an outer listener is set and both colors are set: every
            // child gets the unchecked color, then the checked one gets the checked color.
            if (mUncheckColor != -1 && mCheckedColor != -1) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    group.getChildAt(i).setBackgroundColor(mUncheckColor);
                }
                checkedView.setBackgroundColor(mCheckedColor);
            }


        }

        final int checkId = checkedId;

        if (mTabIndicator != null) {
            // 视图宽度尚为0时，延迟到下一帧执行动画
            if (getWidth() == 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        View checkedView = findViewById(checkId);
                        TranslateAnimation animation = new TranslateAnimation(mLastLeft, checkedView.getLeft(), 0, 0);
                        mLastLeft = checkedView.getLeft();
                        animation.setFillAfter(true);
                        animation.setDuration(100);
                        animation.setInterpolator(new DecelerateInterpolator());
                        mTabIndicator.clearAnimation();
                        mTabIndicator.startAnimation(animation);
                    }
                });
            } else {
                View checkedView = findViewById(checkedId);
                // Fill-after keeps the indicator at its new place once the 100 ms slide ends, and
                // mLastLeft records that place for the next slide.
                TranslateAnimation animation = new TranslateAnimation(mLastLeft, checkedView.getLeft(), 0, 0);
                mLastLeft = checkedView.getLeft();
                animation.setFillAfter(true);
                animation.setDuration(100);
                animation.setInterpolator(new DecelerateInterpolator());
                mTabIndicator.clearAnimation();
                mTabIndicator.startAnimation(animation);// 加此行可使指示条平滑过渡
            }

        }

    }

    @Override
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        mOuterChangedListener = listener;
    }

    public void setOncheckedColor(int color) {
        this.mCheckedColor = color;
    }

    public void setUnCheckColor(int color) {
        this.mUncheckColor = color;
    }
}
