/*
 * Arranges adapter-supplied child views in a grid of equal cells and highlights the focused cell
 * for D-pad navigation. onMeasure divides the padded space into mRow by mColumn units, and
 * layoutChildren places children left to right, wrapping to a new row when the next one would
 * overflow. requestChildFocus records the focused index, and getChildDrawingOrder uses it to draw
 * that child last. The focus listener attached in addView scales the child, and drawChild paints
 * the shadow drawable around the scaled bounds once the animation ends. notifyDataSetChanged
 * creates or reuses views, and the bind, refresh and unbind methods hand each child to the adapter
 * by index.
 */
package com.obvovo.fitnessstronghold.view;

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

import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.adapter.WKNineAdapter;
import com.obvovo.lc.LC;

public class WukongGridLayout extends ViewGroup {
    /**
     * Drawn behind the focused child; its padding is read into mFocusShadowPaddingRect so the
     * shadow can extend past the scaled child's edges.
     */
    private Drawable mFocusShadow;
    /**
     * Index of the direct child holding focus, or -1 for none; bindData resets it, and drawing
     * order and key handling read it.
     */
    private int mFocusChildIndex = -1;
    /**
     * A 230 px cell grows to 264 px (230 * 1.16 = 266.8, truncated to 266 by drawChild), about 18
     * px on each side.
     */
    private static final float SCALE_COEFFICIENT = 1.16F;
    /**
     * Scratch rectangles are reused so that draw and focus callbacks do not allocate.
     */
    private Rect mChildRect = new Rect();
    private Rect mFocusShadowPaddingRect = new Rect();
    private Rect mChildInvalidateRect = new Rect();
    private static final int ENLARGE_DURATION = 200;
    private static final int NORMALIZE_DURATION = 100;
    /**
     * True while an enlarge animation is pending or running; drawChild skips the shadow then so it
     * is not drawn at an intermediate size.
     */
    private boolean mInAnimation = false;
    /**
     * True when focus sits on a deeper descendant rather than on the direct child itself; the
     * shadow is suppressed in that case.
     */
    private boolean mFocusedOnGrandChild = false;
    /**
     * Target ids for leaving the grid upward or downward; -1 means no redirect.
     */
    private int mFocusedUpViewId;
    private int mFocusedDownViewId;

    private int mRow = 3;
    private int mColumn = 4;
    /**
     * Each child is inset by this amount on every side, so neighbouring cells end up a full gap
     * apart.
     */
    private int mHalfGapLength ;

    public WukongGridLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BasePageLayout);
        // A 20 px gapLength gives a 10 px inset on each side.
        mHalfGapLength = (int) (a.getDimension(R.styleable.BasePageLayout_gapLength, 0) / 2);
        mRow = a.getInteger(R.styleable.BasePageLayout_rowCount, mRow);
        mColumn = a.getInteger(R.styleable.BasePageLayout_columnCount, mColumn);
        mFocusedDownViewId=a.getInt(R.styleable.BasePageLayout_nextFocusDownId,-1);
        mFocusedUpViewId=a.getInt(R.styleable.BasePageLayout_nextFocusUpId,-1);
        a.recycle();
        LC.resizeView(this);
        // Clipping is turned off so the enlarged child and its shadow can draw beyond the child's
        // cell and this view's padding.
        setClipChildren(false);
        setClipToPadding(false);
        initMetroLayout(context);
    }

    public WukongGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WukongGridLayout(Context context) {
        this(context,null);
    }

    private void initMetroLayout(Context context) {
        mFocusShadow = context.getResources().getDrawable(
                R.drawable.item_focused);
        if (mFocusShadow != null) {
            mFocusShadow.getPadding(mFocusShadowPaddingRect);
        }
        // Without this, getChildDrawingOrder is not consulted and the focused child could be
        // painted under its neighbours.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setGapLength(int gapLength){
        // Integer halving drops odd remainders, so 15 gives 7. No relayout is requested, so the
        // value applies at the next measure and layout.
        mHalfGapLength = gapLength/2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren(l, t, r, b);
    }

    /**
     * Coordinates are relative to this view, which is why parentRight is right - left minus
     * padding. Each child takes its measured size plus a full gap.
     */
    private void layoutChildren(int left, int top, int right, int bottom) {
        int childCount = getChildCount();

        int parentLeft = getPaddingLeft();
        int parentRight = right - left - getPaddingRight();
        int parentTop = getPaddingTop();
        int parentBottom = bottom - top - getPaddingBottom();

        int currentChildLeft = parentLeft;
        int currentChildTop = parentTop;
        for (int childIndex = 0; childIndex < childCount; ++childIndex) {
            View child = getChildAt(childIndex);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int childRight = currentChildLeft + childWidth + mHalfGapLength*2;
            int childBottom = currentChildTop + childHeight + mHalfGapLength*2;

            child.layout(currentChildLeft + mHalfGapLength, currentChildTop + mHalfGapLength,
                    childRight - mHalfGapLength, childBottom - mHalfGapLength);

            // Advances by the whole cell, meaning the child plus both half-gaps, so the next child
            // starts at the cell boundary.
            currentChildLeft += childWidth + mHalfGapLength*2;

            // if next child is beyond the right boundary, start a new row,
            // reset childLeft and update childTop
            if (childIndex + 1 < childCount) {
                View nextChild = getChildAt(childIndex + 1);
                int nextChildWidth = nextChild.getMeasuredWidth();
                int nextChildHeight = nextChild.getMeasuredHeight();

                // Only the next child's width is tested, without its gap. The row advances by the
                // current child's height, which assumes cells in a row share one height.
                if (currentChildLeft + nextChildWidth > parentRight) {
                    // start a new row
                    currentChildLeft = parentLeft;
                    currentChildTop += childHeight + mHalfGapLength*2;
                }
            }
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Moves the focused child to the last drawing slot and shifts the rest. With 4 children
        // and focus at 1, i=0→0, i=1→2, i=2→3, i=3→1, so the focused child is painted on top.
        if (mFocusChildIndex != -1 && mFocusChildIndex < childCount) {
            if (i == childCount - 1)
                return mFocusChildIndex;
            return i >= mFocusChildIndex ? i + 1 : i;
        }
        return super.getChildDrawingOrder(childCount, i);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();
        // Padding is removed before dividing. With width 1000, no padding, 4 columns and a 20 px
        // gap, the unit is 250 and each child is measured exactly 230 wide.
        int meHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
                - getPaddingBottom();
        int meWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
                - getPaddingRight();

        int layoutUnitHeight = meHeight / mRow;
        int layoutUnitWidth = meWidth / mColumn;

        // This sets this view's own measured size from the incoming specs; children are then
        // forced to exact unit sizes regardless of their own layout params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            int childHeightMs = MeasureSpec.makeMeasureSpec(layoutUnitHeight-2*mHalfGapLength,
                    MeasureSpec.EXACTLY);
            int childWidthMs = MeasureSpec.makeMeasureSpec(layoutUnitWidth-2*mHalfGapLength,
                    MeasureSpec.EXACTLY);
            child.measure(childWidthMs, childHeightMs);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret;
        // The shadow is drawn only for a directly focused child, and only once its enlarge
        // animation has finished.
        if ((child == getFocusedChild()) && (!mFocusedOnGrandChild) && !mInAnimation) { // draw focus item
            child.getDrawingRect(mChildRect);
            offsetDescendantRectToMyCoords(child, mChildRect);
            int viewFinalWidth = (int) (mChildRect.width() * SCALE_COEFFICIENT);
            int viewFinalHeight = (int) (mChildRect.height() * SCALE_COEFFICIENT);
            // The layout rect is unscaled, so the shadow is centred on the scaled size. A 230 px
            // child gives 266, so the shadow starts 18 px plus the left padding to the left of the
            // child.
            int focusLeft = mChildRect.left - mFocusShadowPaddingRect.left - (viewFinalWidth - mChildRect.width())/2;
            int focusTop = mChildRect.top-mFocusShadowPaddingRect.top-(viewFinalHeight-mChildRect.height())/2;
            int focusWidth = viewFinalWidth+mFocusShadowPaddingRect.left+mFocusShadowPaddingRect.right;
            int focusHeight = viewFinalHeight+mFocusShadowPaddingRect.top+mFocusShadowPaddingRect.bottom;

            canvas.save();
            canvas.translate(focusLeft, focusTop);

            mFocusShadow.setBounds(0, 0, focusWidth, focusHeight);
            mFocusShadow.draw(canvas);
            canvas.restore();
            // The child is drawn after the shadow so it sits on top of it.
            ret = super.drawChild(canvas, child, drawingTime);
        } else {
            ret = super.drawChild(canvas, child, drawingTime);
        }

        return ret;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        final int previousFocusIndex = mFocusChildIndex;
        // This index must be updated before the next draw, because getChildDrawingOrder and
        // drawChild depend on it.
        mFocusChildIndex = indexOfChild(child);
        mFocusedOnGrandChild = (child != focused);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // Every added child, including those added by notifyDataSetChanged, gets this shared
        // listener, which replaces any listener it already had.
        child.setOnFocusChangeListener(childFocusChangeListener);
    }

    /**
     * The R.id.tag_enlarged tag records each child's scaled state so repeated focus events do not
     * restart the animation. A missing tag counts as not enlarged.
     */
    public OnFocusChangeListener childFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Boolean enlarged = (Boolean) v.getTag(R.id.tag_enlarged);
            if (enlarged == null)
                enlarged = false;
            int gapLength = mHalfGapLength * 2;
            if (hasFocus) {
                if (!enlarged) {
                    enlargeChild(v);
                    v.getDrawingRect(mChildInvalidateRect);
                    offsetDescendantRectToMyCoords(v, mChildInvalidateRect);
                    // The dirty area grows by the shadow padding plus a full gap so the region
                    // where the shadow sits is repainted.
                    mChildInvalidateRect.top -= (mFocusShadowPaddingRect.top + gapLength);
                    mChildInvalidateRect.bottom += mFocusShadowPaddingRect.bottom + gapLength;
                    mChildInvalidateRect.left -= (mFocusShadowPaddingRect.left + gapLength);
                    mChildInvalidateRect.right += mFocusShadowPaddingRect.right + gapLength;
                    invalidate(mChildInvalidateRect);
                }
                v.setTag(R.id.tag_enlarged, true);
            } else {
                if (enlarged) {
                    normalizeChild(v);
                    v.getDrawingRect(mChildInvalidateRect);
                    offsetDescendantRectToMyCoords(v, mChildInvalidateRect);
                    // On focus loss the dirty area grows by the shadow padding plus a fixed 300 px
                    // on each side instead of the gap.
                    mChildInvalidateRect.top -= (mFocusShadowPaddingRect.top + 300);
                    mChildInvalidateRect.bottom += (mFocusShadowPaddingRect.bottom + 300);
                    mChildInvalidateRect.left -= (mFocusShadowPaddingRect.left + 300);
                    mChildInvalidateRect.right += (mFocusShadowPaddingRect.right + 300);
                    invalidate(mChildInvalidateRect);
                }
                v.setTag(R.id.tag_enlarged, false);
            }
        }
    };

    WKNineAdapter mAdapter;

    public void setAdapter(WKNineAdapter adapter) {
        mAdapter = adapter;
        // Views are created right away, so children exist before bindData is called.
        notifyDataSetChanged();
    }

    /**
     * First the child count is made to match the adapter, by adding or trimming, and then each
     * child i is bound to position i.
     */
    public void bindData() {//绑定数据
        mFocusChildIndex = -1;
        if (mAdapter != null) {//发data更新view
            if (mAdapter.getCount() > getChildCount()) {//如果控件里的view比数据少
                notifyDataSetChanged();
            } else if (mAdapter.getCount() < getChildCount()) {//如果控件里的view比数据多
                removeUselessChild();
            }
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mAdapter.onBindData(i, getChildAt(i));
            }
        }
    }

    /**
     * This path only adds views; surplus children beyond the adapter count are left in place and
     * are not refreshed.
     */
    public void refreshData(){
        if (mAdapter != null) {//发data更新view
            if (mAdapter.getCount() > getChildCount()) {
                notifyDataSetChanged();
            }
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mAdapter.onRefreshData(i, getChildAt(i));
            }
        }
    }

    /**
     * Like refreshData, missing views are created first, so every adapter position has a child to
     * unbind.
     */
    public void unbindData() {//解绑数据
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
     * Requires mAdapter to be set; bindData calls this only after its own null check.
     */
    public void removeUselessChild() {
        if (mAdapter.getCount() < getChildCount()) {
            int n = (getChildCount() - mAdapter.getCount());
            // Children are removed from the end so positions 0..count-1 keep their views. With 12
            // children and 9 items, n is 3 and indices 11, 10 and 9 are removed.
            for (int i = 1; i <= n; i++) {
                if (getChildAt(getChildCount() - 1) != null) {
                    removeViewAt(getChildCount() - 1);
                }
            }
        }
    }

    /**
     * The existing child at i, or null past the end, is passed as the reusable view. The returned
     * view must not be null, and it is appended only when it is not already a child here.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            View view;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                view = mAdapter.getView(i, this, getChildAt(i));
                if (view.getParent() != this) {
                    addView(view);
                }
            }
        }
    }

    /**
     * Scales to SCALE_COEFFICIENT over ENLARGE_DURATION ms. When it ends, the flag is cleared and
     * a wide area is invalidated so drawChild paints the shadow at full size.
     */
    private void enlargeChild(final View child) {
        child.animate().scaleX(SCALE_COEFFICIENT).scaleY(SCALE_COEFFICIENT).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                mInAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mInAnimation = false;
                child.getDrawingRect(mChildInvalidateRect);
                offsetDescendantRectToMyCoords(child, mChildInvalidateRect);
                mChildInvalidateRect.top -= (mFocusShadowPaddingRect.top + 300);
                mChildInvalidateRect.bottom += (mFocusShadowPaddingRect.bottom + 300);
                mChildInvalidateRect.left -= (mFocusShadowPaddingRect.left + 300);
                mChildInvalidateRect.right += (mFocusShadowPaddingRect.right + 300);
                invalidate(mChildInvalidateRect);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mInAnimation = false;
            }
        }).setDuration(ENLARGE_DURATION);
        // The flag is set here, before the animator's onAnimationStart runs on a later frame, so
        // the shadow is hidden from the first redraw.
        mInAnimation = true;
    }

    /**
     * Returns the child to scale 1 over NORMALIZE_DURATION ms. mInAnimation is left untouched
     * because drawChild draws no shadow for an unfocused child anyway.
     */
    private void normalizeChild(View child) {
        child.animate().scaleX(1.0F).scaleY(1.0F).setDuration(NORMALIZE_DURATION).setListener(new Animator.AnimatorListener() {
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
        switch (event.getAction()){
            case KeyEvent.ACTION_DOWN:

                switch (event.getKeyCode()){
                    case KeyEvent.KEYCODE_DPAD_UP:

                        // getChildAt returns null when mFocusChildIndex is -1 or out of range,
                        // which is why current is null-checked below.
                        View current=getChildAt(mFocusChildIndex);
                        View verUp= FocusFinder.getInstance().findNextFocus(this,current, View.FOCUS_UP);

                        if(verUp!=null&&(verUp.getParent() instanceof WukongGridLayout)){
                        }else{
                            if(current!=null){

                                if(mFocusedUpViewId!=-1){
                                    current.setNextFocusUpId(mFocusedUpViewId);
                                }
                            }
                        }

                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:

                        View current1=getChildAt(mFocusChildIndex);
                        View verDown= FocusFinder.getInstance().findNextFocus(this,current1, View.FOCUS_DOWN);

                        if(verDown!=null&&(verDown.getParent() instanceof WukongGridLayout)){

                        }else{
                            if(current1!=null){
                                if(mFocusedDownViewId!=-1){
                                    current1.setNextFocusDownId(mFocusedDownViewId);
                                }
                            }
                        }
                        break;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Pass -1 to stop redirecting upward focus out of the grid; setNextfocusDown works the same
     * way for downward focus.
     */
    public void setNextfocusUp(int nextfocusUp){
        this.mFocusedUpViewId=nextfocusUp;
    }
    public void setNextfocusDown(int nextfocusDown){
        this.mFocusedDownViewId=nextfocusDown;
    }
}
