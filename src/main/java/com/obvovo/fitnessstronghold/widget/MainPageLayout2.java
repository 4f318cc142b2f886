/*
 * Same grid as MainPageLayout, except the first column puts the 1x2 tile above the 1x1 tile.
 */
package com.obvovo.fitnessstronghold.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MainPageLayout2 extends BasePageLayout {
    private static final int [] CHILD_WIDTH_WEIGHTS = {1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    private static final int [] CHILD_HEIGHT_WEIGHTS = {2, 1, 2, 1, 1, 2, 1, 2, 1, 2, 1, 2, 1};

    public MainPageLayout2(Context context) {
        super(context);
    }

    public MainPageLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainPageLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getChildWidthWeight(int i) {
        return i < CHILD_WIDTH_WEIGHTS.length ? CHILD_WIDTH_WEIGHTS[i] : 1;
    }

    @Override
    public int getChildHeightWeight(int i) {
        // Past the table, odd indices get height 2 and even ones 1, so each later column holds a
        // 1x2 tile over a 1x1 tile.
        return i < CHILD_HEIGHT_WEIGHTS.length ? CHILD_HEIGHT_WEIGHTS[i] : i % 2 == 0 ? 1 : 2;
    }
}
