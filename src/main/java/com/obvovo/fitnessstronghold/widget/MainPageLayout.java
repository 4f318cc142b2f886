/*
 * Gives BasePageLayout its tile sizes: a 1x1 tile over a 1x2 tile, then a 2x2 tile with two 1x1
 * tiles beneath, then columns of a 1x2 tile over a 1x1 tile.
 */
package com.obvovo.fitnessstronghold.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MainPageLayout extends BasePageLayout {
    private static final int [] CHILD_WIDTH_WEIGHTS = {1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    private static final int [] CHILD_HEIGHT_WEIGHTS = {1, 2, 2, 1, 1, 2, 1, 2, 1, 2, 1, 2, 1};

    public MainPageLayout(Context context) {
        super(context);
    }

    public MainPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getChildWidthWeight(int i) {
        return i < CHILD_WIDTH_WEIGHTS.length ? CHILD_WIDTH_WEIGHTS[i] : 1;
    }

    @Override
    public int getChildHeightWeight(int i) {
        // Past the table, odd indices get height 2 and even ones 1, continuing the columns: index
        // 13 gives 2, index 14 gives 1.
        return i < CHILD_HEIGHT_WEIGHTS.length ? CHILD_HEIGHT_WEIGHTS[i] : i % 2 == 0 ? 1 : 2;
    }
}
