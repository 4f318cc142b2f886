/*
 * ListView that scales its padding, minimum size and divider height at construction. Rows inflated
 * with the list as parent get their sizes and margins scaled.
 */
package com.obvovo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView whose padding, divider height and the layout params of its inflated children are
 * scaled by LC.
 */
public class AutoListView extends ListView {

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        // The platform listViewStyle default keeps the normal list look when no style is given.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LC.resizeView(this);
        // A nonzero divider height never scales to 0, because the int overload rounds up to at
        // least one pixel.
        setDividerHeight(LC.getScaledLength(getDividerHeight()));
    }

    @Override
    public AbsListView.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Adapter rows inflated with the list as parent pass through here, so their fixed heights
        // scale too.
        AbsListView.LayoutParams params = super.generateLayoutParams(attrs);
        LC.resizeLayoutParams(params);
        return params;
    }
}
