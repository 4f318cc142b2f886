/*
 * Arranges adapter-supplied tiles in a grid three units high that grows to the right, and enlarges
 * the focused tile over a shadow for D-pad navigation. useAdapter and bindData create and bind
 * child views through WKPageAdapter, onMeasure sizes each child from per-index weights a subclass
 * supplies, and layoutChildren fills columns top to bottom. On focus changes, requestChildFocus
 * records the current and previous focused index, and the child focus listener starts the scale
 * animation. drawChild and getChildDrawingOrder read that shared state, so the focused tile and
 * its shadow are drawn last, on top.
 */
package com.obvovo.fitnessstronghold.widget;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obvovo.fitnessstronghold.R;
import com.obvovo.lc.LC;

public abstract class BasePageLayout extends ViewGroup {
    /* 在focus状态时,对子view进行放大, 每次放大的比例 */
    private static final float SCALE_COEFFICIENT = 1.16f;
    /* 在focus状态时,对子view进行放大的动画耗时 */
    private static final int ENLARGE_DURATION = 120;
    /**
     * Means no direct child holds focus; indexOfChild also returns this for a view that is not a
     * child.
     */
    private static final int INVALID_CHILD_INDEX = -1;
    /**
     * With fewer adapter items than this, onMeasure skips grid sizing and uses the default
     * measurement.
     */
    private static final int MINIMUM_CHILD_NUM = 7;

    /**
     * Null until useAdapter; the binding and measuring methods check it, but removeUselessChild
     * requires it to be set.
     */
    WKPageAdapter mAdapter;

    /* 页面中间间距 */
    private int mHalfGapLength;
    /*当前获得焦点的view在子view中所处的位置*/
    private int mFocusChildIndex = INVALID_CHILD_INDEX;
    /* 最近一次切换焦点后，新焦点View之前的焦点View的索引值*/
    private int mLastFocusChildIndex = INVALID_CHILD_INDEX;
    /**
     * True when focus sits on a descendant below the direct child; drawChild then draws no shadow.
     */
    private boolean mFocusedOnGrandChild = false;
    /**
     * True while an enlarge animation runs, so drawChild draws no shadow for the child as it
     * grows.
     */
    private boolean mInAnimation = false;
    /**
     * Drawn behind the focused child at the child's enlarged size, extended outward by its own
     * padding.
     */
    private Drawable mFocusShadow;
    /**
     * Scratch rectangle reused by drawChild for the focused child's bounds in this layout's
     * coordinates, so drawing allocates nothing.
     */
    private Rect mChildRect = new Rect();
    /**
     * Padding of mFocusShadow, i.e. how far the shadow reaches past the child on each side; stays
     * zero if the drawable is missing.
     */
    private Rect mFocusShadowPaddingRect = new Rect();
    /**
     * Scratch rectangle for the dirty area invalidated after focus changes and when an enlarge
     * animation ends.
     */
    private Rect mChildInvalidateRect = new Rect();

    /**
     * Set as the focused child's next-focus-down id when no tile lies below it; NO_ID leaves the
     * normal search alone.
     */
    private int mFocusedDownViewId = View.NO_ID;
    /**
     * Same for upward moves, read from the nextFocusUpId attribute or set through setNextfocusUp.
     */
    private int mFocusUpViewId;

    /**
     * Shrink-back duration; the focus listener also uses 120 * 5 / 2 = 300 as the extra margin of
     * the area it invalidates.
     */
    private static final int NORMALIZE_DURATION = 120;

    /**
     * Child width in units, where one unit is five thirds of the unit height.
     */
    public abstract int getChildWidthWeight(int index);

    /**
     * Child height in units of one third of this layout's height.
     */
    public abstract int getChildHeightWeight(int index);

    public BasePageLayout(Context context) {
        this(context, null);
    }

    public BasePageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BasePageLayout);
        // 5: 间距属性, 4: 向上焦点的view id 属性 (R.styleable.BasePageLayout 中的索引)
        mHalfGapLength = (int) (LC.getScaledLength(ta.getDimension(R.styleable.BasePageLayout_gapLength, 0)) / 2.0f);
        // Read as an int id; when the attribute is absent it is NO_ID, which leaves the upward
        // redirect in dispatchKeyEvent off.
        mFocusUpViewId = ta.getInt(R.styleable.BasePageLayout_nextFocusUpId, View.NO_ID);
        // With clipping off, the scaled child and its shadow can draw beyond the child's bounds
        // and into the padding.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        initMetroLayout(context);

        ta.recycle();
    }

    /**
     * Existing children are passed to the adapter as views to reuse, so a new adapter can fill
     * them instead of adding more.
     */
    public void useAdapter(WKPageAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    /**
     * Clears focus tracking, then matches the child count to the adapter, creating missing
     * children or dropping extra trailing ones, and calls onBindData for each item.
     */
    public void bindData() {
        mFocusChildIndex = INVALID_CHILD_INDEX;
        mLastFocusChildIndex = INVALID_CHILD_INDEX;
        if (mAdapter != null) {
            if (mAdapter.getCount() > getChildCount()) {
                notifyDataSetChanged();
            } else if (mAdapter.getCount() < getChildCount()) {
                removeUselessChild();
            }
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mAdapter.onBindData(i, getChildAt(i));
            }
        }
    }

    /**
     * Missing children are created first so getChildAt has a view to hand to onUnBindData for each
     * item.
     */
    public void unbindData() {
        if (mAdapter != null) {
            if (mAdapter.getCount() > getChildCount()) {
                notifyDataSetChanged();
            }
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mAdapter.onUnBindData(i, getChildAt(i));
            }
        }
    }

    /**
     * The child at index i, or null past the end, goes to getView for reuse; only views not
     * already parented here are appended.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View v = mAdapter.getView(i, this, getChildAt(i));
                if (v.getParent() != this) {
                    addView(v);
                }
            }
        }
    }

    /**
     * Drops trailing children until the counts match: with 9 children and 7 items, i is 2 and
     * indices 8 then 7 are removed.
     */
    public void removeUselessChild() {
        if (mAdapter.getCount() < getChildCount()) {
            int i = getChildCount() - mAdapter.getCount();
            for (int j = 1; j <= i; j++) {
                if (getChildAt(getChildCount() - 1) != null)
                    removeViewAt(getChildCount() - 1);
            }
        }
    }

    /**
     * 添加一个子view.
     */
    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // ViewGroup's other addView overloads end in this one, so every child gets the listener
        // that scales it on focus.
        child.setOnFocusChangeListener(childFocusChangeListener);
    }

    /**
     * 设置子View直接的间距.
     */
    public void setGapLength(int gapLength) {
        // Integer halving: a gap of 9 gives a half gap of 4, so tiles end up 8 apart.
        mHalfGapLength = gapLength / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdapter != null && mAdapter.getCount() >= MINIMUM_CHILD_NUM) {
            int childCount = getChildCount();

            int widthMode = MeasureSpec.EXACTLY;

            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int oneUnitHeight = heightSize / 3;    // 纵向分3份
            int oneUnitWidth = oneUnitHeight * 5 / 3;    // 宽为高的5/3

            // Width in units, counting half a unit of padding on each side: 7 children give 5, 8
            // or 9 give 6, 10 or 11 give 7, since each further pair fills one more column.
            int weightedNum;
            if (childCount % 2 == 0) {
                weightedNum = (childCount - (MINIMUM_CHILD_NUM - 1)) / 2 + MINIMUM_CHILD_NUM - 2;
            } else {
                weightedNum = (childCount - MINIMUM_CHILD_NUM) / 2 + MINIMUM_CHILD_NUM - 2;
            }

            // A height of 600 gives units of 200 by 333, so 7 children make this layout 1665 wide
            // with 166 padding on each side.
            int width = oneUnitWidth * weightedNum;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
            int pad = oneUnitWidth / 2;
            setPadding(pad, 0, pad, 0);
            // ViewGroup's inherited onMeasure takes the exact width and the given height as this
            // layout's size; the children are measured separately below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // Each tile is its weighted cells minus a full gap, e.g. a 1x1 tile with half gap
                // 5 is 323 by 190; layoutChildren adds the gap back around it.
                int childHeight = oneUnitHeight * getChildHeightWeight(i) - mHalfGapLength * 2;
                int childWidth = oneUnitWidth * getChildWidthWeight(i) - mHalfGapLength * 2;
                int newHeightMeasure = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
                int newWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                child.measure(newWidthSpec, newHeightMeasure);
            }

            ViewParent parent = getParent();
            // The scroll container gets half a unit plus LC.getScaledLength(10) as its extra
            // scroll past a focused tile.
            if (parent instanceof HorizontalOverScrollView) {
                ((HorizontalOverScrollView) parent).setOverScrollDistance(oneUnitWidth / 2 + LC.getScaledLength(10));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren(l, t, r, b);
    }


    /**
     * 依次排布子view: 先向下排, 排不下时换到右侧
     */
    private void layoutChildren(int l, int t, int r, int b) {
        int childCount = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int right = r - l - paddingRight;
        int paddingTop = getPaddingTop();
        int bottom = b - t - getPaddingBottom();

        // maxRight is the right edge of the furthest column so far, and a new column starts there.
        int maxRight = paddingLeft;
        int nextLeft = maxRight;
        int nextTop = paddingTop;

        int gapLength = mHalfGapLength * 2;
        for (int index = 0; index < childCount; index++) {
            View v = getChildAt(index);
            int tempWidth = v.getMeasuredWidth();
            int tempHeight = v.getMeasuredHeight();

            // curRight and curBottom include a full gap, and the child is inset by half a gap on
            // each side, so neighbours sit one full gap apart.
            int curRight = nextLeft + tempWidth + gapLength;
            int curBottom = nextTop + tempHeight + gapLength;
            v.layout(nextLeft + mHalfGapLength, nextTop + mHalfGapLength, curRight - mHalfGapLength, curBottom - mHalfGapLength);

            if (curRight > maxRight) {
                maxRight = curRight;
            }
            if (index + 1 < childCount) {
                View vNext = getChildAt(index + 1);
                int nextWidth = vNext.getMeasuredWidth();
                int nextHeight = vNext.getMeasuredHeight();
                // The next child goes below if it fits above bottom, else to the right in the same
                // row if it stays within maxRight, else atop a new column. On a 600-high
                // MainPageLayout, child 2 (2x2) opens a two-unit column, child 3 drops under it
                // and child 4 moves beside child 3.
                if (curBottom + nextHeight <= bottom) {
                    nextTop = curBottom;
                } else if (curRight + nextWidth <= maxRight) {
                    nextLeft = curRight;
                } else {
                    nextTop = paddingTop;
                    nextLeft = maxRight;
                }
            }
        }
    }

    private void initMetroLayout(Context context) {
        // The shadow's padding is read once, for drawChild and the invalidated areas; custom
        // drawing order makes getChildDrawingOrder take effect.
        mFocusShadow = context.getResources().getDrawable(R.drawable.item_focused);
        if (mFocusShadow != null) {
            mFocusShadow.getPadding(mFocusShadowPaddingRect);
        }
        this.setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
        boolean more;
        // The shadow is drawn under the directly focused child only when no animation runs; the
        // child is then drawn over it.
        if (child == getFocusedChild() && !mFocusedOnGrandChild && !mInAnimation) {
            child.getDrawingRect(mChildRect);
            offsetDescendantRectToMyCoords(child, mChildRect);
            // The shadow matches the child at full scale: a 323x190 child gives 374x220, centred
            // by shifting left (374-323)/2 = 25 and up 15, then out by the shadow padding.
            int curWidth = (int) (mChildRect.width() * SCALE_COEFFICIENT);
            int curHeight = (int) (mChildRect.height() * SCALE_COEFFICIENT);
            int dx = mChildRect.left - mFocusShadowPaddingRect.left - (curWidth - mChildRect.width()) / 2;
            int dy = mChildRect.top - mFocusShadowPaddingRect.top - (curHeight - mChildRect.height()) / 2;

            int width = mFocusShadowPaddingRect.left + mFocusShadowPaddingRect.right + curWidth;
            int height = mFocusShadowPaddingRect.top + mFocusShadowPaddingRect.bottom + curHeight;

            // Translating lets the drawable be bounded at the origin; restoring before drawChild
            // leaves the child's drawing unaffected.
            canvas.save();
            canvas.translate(dx, dy);
            mFocusShadow.setBounds(0, 0, width, height);
            mFocusShadow.draw(canvas);
            canvas.restore();
            more = super.drawChild(canvas, child, drawingTime);
        } else {
            more = super.drawChild(canvas, child, drawingTime);
        }
        return more;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return getRealChildDrawingOrder(childCount, i);
    }

    /**
     * 计算View的绘制顺序
     * 顺序为正常顺序,获得焦点的View最后绘制
     */
    private int getRealChildDrawingOrder(int childCount, int i) {
        if (mFocusChildIndex == INVALID_CHILD_INDEX ||
                mFocusChildIndex >= childCount) {
            return super.getChildDrawingOrder(childCount, i);
        }

        /* 保证新获得焦点的view最后绘制, 上一个拥有焦点的view倒数第二绘制 */
        if (mLastFocusChildIndex == INVALID_CHILD_INDEX || mLastFocusChildIndex == mFocusChildIndex) {
            if (i == childCount - 1) {
                i = mFocusChildIndex;
            } else if (i >= mFocusChildIndex) {
                i++;
            }
        } else {
            // Both indices go to the end and the rest shift past them: 5 children, focus 3 and
            // previous 1 map i = 0..4 to 0, 2, 4, 1, 3.
            int min = Math.min(mFocusChildIndex, mLastFocusChildIndex);
            int max = Math.max(mFocusChildIndex, mLastFocusChildIndex);
            if (i == childCount - 1) {
                i = mFocusChildIndex;
            } else if (i == childCount - 2) {
                i = mLastFocusChildIndex;
            } else if (i >= max - 1) {
                i++;
                i++;

            } else if (i >= min) {
                i++;
            }
        }
        return i;
    }

    /****
     * 当前View是否获取到焦点,或者焦点出现在子view上
     * child 当前焦点所在的循环顶级父辈view
     * focused 当前焦点所在的,真正获得焦点的那个view.(grand child)
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // The old index is kept so getRealChildDrawingOrder can draw the previously focused tile
        // just below the new one.
        mLastFocusChildIndex = mFocusChildIndex;
        mFocusChildIndex = indexOfChild(child);
        mFocusedOnGrandChild = child != focused;
    }


    /**
     * The tag_enlarged tag holds each child's scale state, so a repeated focus event with no
     * change starts no new animation.
     */
    public View.OnFocusChangeListener childFocusChangeListener = new View.OnFocusChangeListener() {

        /**
         * 此回调返回的是一个直接子view; 获得焦点时放大, 失去焦点时恢复
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Boolean isEnlarged = (Boolean) v.getTag(R.id.tag_enlarged);
            if (isEnlarged == null)
                isEnlarged = false;
            int fullGapLength = mHalfGapLength * 2;
            if (hasFocus) {
                if (!isEnlarged) {
                    enlargeChild(v);
                    v.getDrawingRect(mChildInvalidateRect);
                    offsetDescendantRectToMyCoords(v, mChildInvalidateRect);
                    // The invalidated area is the child's bounds grown by the shadow padding plus
                    // a full gap on each side.
                    mChildInvalidateRect.top -= mFocusShadowPaddingRect.top + fullGapLength;
                    mChildInvalidateRect.bottom += (mFocusShadowPaddingRect.bottom + fullGapLength);
                    mChildInvalidateRect.left -= (mFocusShadowPaddingRect.left + fullGapLength);
                    mChildInvalidateRect.right += (mFocusShadowPaddingRect.right + fullGapLength);
                    invalidate(mChildInvalidateRect);
                }
                v.setTag(R.id.tag_enlarged, true);
            } else {
                if (isEnlarged) {
                    normalizeChild(v);
                    v.getDrawingRect(mChildInvalidateRect);
                    offsetDescendantRectToMyCoords(v, mChildInvalidateRect);
                    // On shrink the area is grown by 300 (120 * 5 / 2) beyond the shadow padding
                    // instead of the gap.
                    mChildInvalidateRect.top -= mFocusShadowPaddingRect.top + NORMALIZE_DURATION * 5 / 2;
                    mChildInvalidateRect.bottom += (mFocusShadowPaddingRect.bottom + NORMALIZE_DURATION * 5 / 2);
                    mChildInvalidateRect.left -= (mFocusShadowPaddingRect.left + NORMALIZE_DURATION * 5 / 2);
                    mChildInvalidateRect.right += (mFocusShadowPaddingRect.right + NORMALIZE_DURATION * 5 / 2);
                    invalidate(mChildInvalidateRect);
                }
                v.setTag(R.id.tag_enlarged, false);
            }
        }
    };

    /**
     * 将子view放大
     * 1. 改变子view的大小
     * 2. 边界动画
     */
    private void enlargeChild(final View child) {
        // Scales to 1.16 over 120 ms; drawChild draws no shadow meanwhile, and on end the area
        // around the child, 300 beyond the shadow padding, is invalidated so the shadow appears.
        child.animate().scaleX(SCALE_COEFFICIENT).scaleY(SCALE_COEFFICIENT).setDuration(ENLARGE_DURATION).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mInAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mInAnimation = false;
                child.getDrawingRect(mChildInvalidateRect);
                offsetDescendantRectToMyCoords(child, mChildInvalidateRect);
                mChildInvalidateRect.top -= mFocusShadowPaddingRect.top + ENLARGE_DURATION * 5 / 2;
                mChildInvalidateRect.bottom += (mFocusShadowPaddingRect.bottom + ENLARGE_DURATION * 5 / 2);
                mChildInvalidateRect.left -= (mFocusShadowPaddingRect.left + ENLARGE_DURATION * 5 / 2);
                mChildInvalidateRect.right += (mFocusShadowPaddingRect.right + ENLARGE_DURATION * 5 / 2);
                invalidate(mChildInvalidateRect);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mInAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Set here as well, so the flag is already true for draws that come before
        // onAnimationStart is called.
        mInAnimation = true;
    }

    /**
     * 取消对子view的放大
     */
    private void normalizeChild(View child) {
        // Returns to scale 1 over 120 ms; the callbacks here are empty, so mInAnimation is not
        // changed.
        child.animate().scaleX(1f).scaleY(1f).setDuration(NORMALIZE_DURATION).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only on down presses of D-pad up or down: if the focus search finds nothing, or a view
        // outside any BasePageLayout, the focused child's next-focus id is set to the configured
        // view before normal dispatch moves focus.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                /** 下*/
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    View shouldDownView = FocusFinder.getInstance().findNextFocus(this, this.getChildAt(mFocusChildIndex), View.FOCUS_DOWN);
                    if (shouldDownView == null || !(shouldDownView.getParent() instanceof BasePageLayout)) {
                        View currentFocusView = this.getChildAt(mFocusChildIndex);
                        if (currentFocusView != null && View.NO_ID != mFocusedDownViewId) {
                            // The id stays set on that child after this key press.
                            currentFocusView.setNextFocusDownId(mFocusedDownViewId);
                        }
                    }
                    break;
                /** 上*/
                case KeyEvent.KEYCODE_DPAD_UP:
                    View shouldUpView = FocusFinder.getInstance().findNextFocus(this, this.getChildAt(mFocusChildIndex), View.FOCUS_UP);
                    if (shouldUpView == null || !(shouldUpView.getParent() instanceof BasePageLayout)) {
                        View currentFocusView = this.getChildAt(mFocusChildIndex);
                        if (currentFocusView != null && View.NO_ID != mFocusUpViewId) {
                            currentFocusView.setNextFocusUpId(mFocusUpViewId);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Used the next time an up press finds no target inside a BasePageLayout.
     */
    public void setNextfocusUp(int nextfocusUp) {
        mFocusUpViewId = nextfocusUp;
    }

    /**
     * Used the next time a down press finds no target inside a BasePageLayout.
     */
    public void setNextfocusDown(int nextfocusDown) {
        mFocusedDownViewId = nextfocusDown;
    }
}
