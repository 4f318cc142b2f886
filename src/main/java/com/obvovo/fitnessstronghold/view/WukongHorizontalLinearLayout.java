/*
 * Lays out adapter-supplied children in one horizontal row of fixed-width slots, and makes the
 * focused child stand out by scaling it up, painting a shadow drawable behind it and drawing it
 * last. notifyDataSetChanged has the adapter create or reuse up to CHILDREN_MAX_NUM children.
 * onMeasure sizes the row from mChildWidth and mPadding, and layoutChildren places each child
 * inside its slot, inset by half the gap. requestChildFocus records the current and previous
 * focused indices, which getChildDrawingOrder uses to draw those two children on top, while the
 * per-child focus listener starts the scale animations and mInAnimation keeps drawChild from
 * painting the shadow during an enlarge.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.adapter.WKNineAdapter;
import com.obvovo.fitnessstronghold.widget.HorizontalOverScrollView;
import com.obvovo.lc.LC;

/**
 * 横向排列的容器
 */
public class WukongHorizontalLinearLayout extends ViewGroup
{
    // 放大动画时间
    private static final int ENLARGE_DURATION = 200;
    // 缩小时间
    private static final int NORMALIZE_DURATION = 100;
    // 缩放比例
    private static final float SCALE_COEFFICIENT = 1.16F;

    // 组件之间默认间隔的一半
    private int mHalfGapLength;

    // 容器的padding
    private int mPadding = 0;

    // 是否展示焦点阴影
    private boolean mNeedShadow = true;

    // 当前是否是动画
    private boolean mInAnimation = false;

    // 无效的child下标
    private static final int INVALID_CHILD_INDEX = -1;

    // 最多创建的child数量
    private static final int CHILDREN_MAX_NUM = 17;

    // 当前聚焦的child下标
    private int mFocusChildIndex = INVALID_CHILD_INDEX;

    // 上一次聚焦的child下标
    private int mLastFocusChildIndex = INVALID_CHILD_INDEX;

    // 焦点是否在child的子view上
    private boolean mFocusedOnGrandChild = false;

    // 子view的宽度
    private int mChildWidth = 256;

    // child的矩形
    private Rect mChildRect = new Rect();

    // 焦点阴影的padding
    private Rect mFocusShadowPaddingRect = new Rect();

    // 缓存矩形
    private Rect mChildInvalidateRect = new Rect();

    // 焦点阴影
    private Drawable mFocusShadow;

    // 适配器
    WKNineAdapter mAdapter;

    public WukongHorizontalLinearLayout(Context context) {
        this(context, null);
    }

    public WukongHorizontalLinearLayout(Context context, AttributeSet attrs)
    {
        // The three-argument constructor runs first and already sets mHalfGapLength, resizes the
        // view and loads the shadow. The lines below read the same styleable again to also pick up
        // child width, padding and the shadow flag, then repeat those setup steps.
        this(context, attrs, 0);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BasePageLayout);
        final float gapLength = LC.getScaledLength(typedArray.getDimension(R.styleable.BasePageLayout_gapLength, 0.0F));
        // The child width falls back to the field's default of 256 when the attribute is absent,
        // and that default is scaled by LC.getScaledLength like a value read from XML.
        mChildWidth = LC.getScaledLength((int) typedArray.getDimension(R.styleable.BasePageLayout_childWidth, mChildWidth));
        mPadding = LC.getScaledLength((int) typedArray.getDimension(R.styleable.BasePageLayout_layoutPadding, 0.0F));
        mNeedShadow = typedArray.getBoolean(R.styleable.BasePageLayout_needShadow, true);
        typedArray.recycle();
        // The halving truncates, so a scaled gap of 21 gives a half gap of 10 and slots lose 20 in
        // total, not 21.
        mHalfGapLength = (int)(gapLength / 2.0F);
        LC.resizeView(this);
        // Clipping is off so the enlarged child and its shadow, which reach past the child's own
        // bounds and into this layout's padding, are not cut off.
        setClipChildren(false);
        setClipToPadding(false);
        initMetroLayout(context);
    }

    public WukongHorizontalLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BasePageLayout);
        mHalfGapLength = (int)(LC.getScaledLength(typedArray.getDimension(R.styleable.BasePageLayout_gapLength, 0.0F)) / 2.0F);
        LC.resizeView(this);
        setClipChildren(false);
        setClipToPadding(false);
        initMetroLayout(context);
        typedArray.recycle();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Params parsed from XML go through LC.resizeLayoutParams before use, matching the
        // LC.resizeView call in the constructors.
        ViewGroup.LayoutParams layoutParams = super.generateLayoutParams(attrs);
        LC.resizeLayoutParams(layoutParams);
        return layoutParams;
    }

    public void setAdapter(WKNineAdapter adapter) {
        // A null adapter is ignored and any current adapter is kept. A non-null one immediately
        // creates or reuses the children.
        if (adapter != null) {
            this.mAdapter = adapter;
            notifyDataSetChanged();
        }
    }

    /**
     * 管理item 焦点
     */
    public View.OnFocusChangeListener childFocusChangeListener = new View.OnFocusChangeListener()
    {
        public void onFocusChange(View v, boolean hasFocus) {
            // The enlarged state is kept per child in a view tag so repeated focus events do not
            // restart an animation. A missing tag counts as not enlarged.
            Object enlargedTag = v.getTag(R.id.tag_enlarged);
            Object isEnlarged = enlargedTag;

            if (enlargedTag == null) {
                isEnlarged = false;
            }
            int fullGapLength = mHalfGapLength * 2;

            if (hasFocus) {
                if (!((Boolean) isEnlarged)) {
                    enlargeChild(v);
                    v.getDrawingRect(mChildInvalidateRect);
                    // The child's drawing rect is moved into this layout's coordinates and grown
                    // on each side by the full gap plus the shadow drawable's padding, so the area
                    // around the child is repainted.
                    offsetDescendantRectToMyCoords(v, mChildInvalidateRect);
                    mChildInvalidateRect.top -= (fullGapLength + mFocusShadowPaddingRect.top);
                    mChildInvalidateRect.bottom += (fullGapLength + mFocusShadowPaddingRect.bottom);
                    mChildInvalidateRect.left -= (fullGapLength + mFocusShadowPaddingRect.left);
                    mChildInvalidateRect.right += (fullGapLength + mFocusShadowPaddingRect.right);
                    invalidate(mChildInvalidateRect);
                }
                v.setTag(R.id.tag_enlarged, true);
            } else {
                if ((Boolean) isEnlarged) {
                    normalizeChild(v);
                    v.getDrawingRect(mChildInvalidateRect);
                    offsetDescendantRectToMyCoords(v, mChildInvalidateRect);
                    // On focus loss the rect grows by a fixed 300 plus the shadow padding instead
                    // of by the gap.
                    mChildInvalidateRect.top -= (300 + mFocusShadowPaddingRect.top);
                    mChildInvalidateRect.bottom += (300 + mFocusShadowPaddingRect.bottom);
                    mChildInvalidateRect.left -= (300 + mFocusShadowPaddingRect.left);
                    mChildInvalidateRect.right += (300 + mFocusShadowPaddingRect.right);
                    invalidate(mChildInvalidateRect);
                }
                v.setTag(R.id.tag_enlarged, false);
            }
        }
    };

    /**
     * The single-argument addView used in notifyDataSetChanged also ends up in this overload, so
     * every child it adds gets the focus listener that drives its scale animation.
     */
    public void addView(@NonNull View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        child.setOnFocusChangeListener(childFocusChangeListener);
    }
    /**
     * 设置gap 数据
     * @param gapLength 数据
     */
    public void setGapLength(int gapLength){
        // Only the stored half gap changes and no new layout is requested, so the value takes
        // effect on the next measure and layout pass. Odd values round down: 15 gives a half gap
        // of 7.
        this.mHalfGapLength = gapLength/2;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Without an adapter, the row is measured like a plain ViewGroup and its children are not
        // measured here.
        if (this.mAdapter == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int childCount = getChildCount();
            int unitHeight = MeasureSpec.getSize(heightMeasureSpec);
            // The parent's width spec is ignored. With mChildWidth 256, five children and mPadding
            // 40, the width is 256*5 + 80 = 1360, forced with EXACTLY.
            int widthSpecSize = this.mChildWidth * childCount + this.mPadding * 2;
            int widthMeasureSpecNew = MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY);

            // Every measure sets horizontal padding to mPadding and vertical padding to zero,
            // replacing any padding given in XML. layoutChildren reads these values back.
            setPadding(this.mPadding, 0, this.mPadding, 0);
            super.onMeasure(widthMeasureSpecNew, heightMeasureSpec);
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // Each child gets its slot minus the full gap on both axes, for example 256 - 20 =
                // 236 wide when the half gap is 10, so layout can inset it by mHalfGapLength on
                // every side.
                int childHeightSpec = MeasureSpec.makeMeasureSpec(unitHeight - this.mHalfGapLength * 2, MeasureSpec.EXACTLY);
                int childWidthSpec = MeasureSpec.makeMeasureSpec(this.mChildWidth - this.mHalfGapLength * 2, MeasureSpec.EXACTLY);
                child.measure(childWidthSpec, childHeightSpec);
            }
            ViewParent parent = getParent();
            // A HorizontalOverScrollView host is told it may over-scroll by the padding plus a
            // scaled 10.
            if ((parent instanceof HorizontalOverScrollView)) {
                ((HorizontalOverScrollView)parent).setOverScrollDistance(this.mPadding + LC.getScaledLength(10));
            }
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren(l, t, r, b);
    }

    /**
     * 设置布局
     */
    private void layoutChildren(int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        int parentLeft = getPaddingLeft();
        int parentRight = right - left - getPaddingRight();
        int parentTop = getPaddingTop();
        int parentBottom = bottom - top - getPaddingBottom();
        int currentRightMost = parentLeft;
        int currentChildLeft = parentLeft;
        int currentChildTop = parentTop;
        int gapLength = this.mHalfGapLength * 2;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            // Each slot spans the child's measured width plus the full gap, and the child sits
            // inside it offset by the half gap. With parentLeft 40, width 236 and half gap 10, the
            // first slot runs from 40 to 296 and the child is laid out from 50 to 286.
            int childRight = currentChildLeft + childWidth + gapLength;
            int childBottom = currentChildTop + childHeight + gapLength;
            childView.layout(this.mHalfGapLength + currentChildLeft, this.mHalfGapLength + currentChildTop,
                    childRight - this.mHalfGapLength, childBottom - this.mHalfGapLength);
            // Each child starts at the previous maximum, so this maximum always ends up as the
            // right edge of the latest slot.
            if (childRight > currentRightMost) {
                currentRightMost = childRight;
            }
            // 下一个child排在当前最右侧之后
            if (i + 1 < childCount) {
                currentChildTop = parentTop;
                // The next slot starts at the previous slot's right edge, 296 in the example above.
                currentChildLeft = currentRightMost;
            }
        }
    }


    /**
     * 初始化焦点阴影
     * @param context 上下文
     */
    private void initMetroLayout(Context context) {
        // The shadow's padding is read once here. drawChild uses it to grow the shadow beyond the
        // scaled child, and the focus listener adds it to the invalidated areas.
        this.mFocusShadow = context.getResources().getDrawable(R.drawable.item_focused);
        if (this.mFocusShadow != null) {
            this.mFocusShadow.getPadding(this.mFocusShadowPaddingRect);
        }
        // Without this, the framework never consults getChildDrawingOrder, and the focused child
        // would not be drawn above its neighbours.
        setChildrenDrawingOrderEnabled(true);
    }

    protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawTime)
    {
        boolean drawn;
        // The shadow is drawn only for the focused direct child, only when that child itself holds
        // focus rather than one of its descendants, and only while no enlarge animation is
        // running.
        if ((child == getFocusedChild()) && (!this.mFocusedOnGrandChild) && (!this.mInAnimation)) {
            child.getDrawingRect(this.mChildRect);
            offsetDescendantRectToMyCoords(child, this.mChildRect);
            // The shadow is sized to the child scaled by 1.16 and centred on it. For a 236-wide
            // child at left 50, xScaled is 273 and translateX is 50 - padding.left - 18, so the
            // drawable starts half the growth plus its own padding to the left.
            int xScaled = (int)(this.mChildRect.width() * SCALE_COEFFICIENT);
            int yScaled = (int)(this.mChildRect.height() * SCALE_COEFFICIENT);
            int translateX = this.mChildRect.left - this.mFocusShadowPaddingRect.left - (xScaled - this.mChildRect.width()) / 2;

            int translateY = this.mChildRect.top - this.mFocusShadowPaddingRect.top - (yScaled - this.mChildRect.height()) / 2;
            int boundX = xScaled + this.mFocusShadowPaddingRect.left + this.mFocusShadowPaddingRect.right;
            int boundY = yScaled + this.mFocusShadowPaddingRect.top + this.mFocusShadowPaddingRect.bottom;
            if (this.mNeedShadow) {
                // The shadow is painted into a translated canvas before the child, so the child
                // draws on top of it. Save and restore keep the translation from reaching the
                // child.
                canvas.save();
                canvas.translate(translateX, translateY);
                this.mFocusShadow.setBounds(0, 0, boundX, boundY);
                this.mFocusShadow.draw(canvas);
                canvas.restore();
                drawn = super.drawChild(canvas, child, drawTime);
            } else {
                drawn = super.drawChild(canvas, child, drawTime);
            }
        } else {
            drawn = super.drawChild(canvas, child, drawTime);
        }
        return drawn;
    }

    protected int getChildDrawingOrder(int childCount, int i) {
        return getRealChildDrawingOrder(childCount, i);
    }

    /**
     * Maps drawing position i to a child index, and uses the default order when no focus is
     * recorded. With only a current focus, that child moves to the last position and the ones
     * after it shift back: five children with focus 1 give 0,2,3,4,1. With a different previous
     * focus too, the focused child is drawn last and the previous one second to last: five
     * children, focus 3, previous 1 give 0,2,4,1,3.
     */
    private int getRealChildDrawingOrder(int childCount, int i) {
        int order = i;
        if (this.mFocusChildIndex == INVALID_CHILD_INDEX) {
            order = super.getChildDrawingOrder(childCount, i);
        } else if ((this.mLastFocusChildIndex != INVALID_CHILD_INDEX) && (this.mLastFocusChildIndex != this.mFocusChildIndex)) {
            int smallerIndex = Math.min(this.mFocusChildIndex, this.mLastFocusChildIndex);
            int biggerIndex = Math.max(this.mFocusChildIndex, this.mLastFocusChildIndex);
            if (i == childCount - 1) {
                order = this.mFocusChildIndex;
            } else if (i == childCount - 2) {
                order = this.mLastFocusChildIndex;
            } else if (i >= biggerIndex - 1) {
                order = i + 2;
            } else if (i >= smallerIndex) {
                order = i + 1;
            }
        } else {
            if (i == childCount - 1) {
                order = this.mFocusChildIndex;
            } else if (i >= this.mFocusChildIndex) {
                order = i + 1;
            }
        }
        return order;
    }

    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // The old index is saved before it is overwritten, giving getChildDrawingOrder its
        // second-to-last child. When focus lands on a descendant of the child rather than the
        // child itself, mFocusedOnGrandChild turns off the shadow in drawChild.
        this.mLastFocusChildIndex = this.mFocusChildIndex;
        this.mFocusChildIndex = indexOfChild(child);
        if (child != focused) {
            this.mFocusedOnGrandChild = true;
        } else {
            this.mFocusedOnGrandChild = false;
        }
    }

    private void enlargeChild(View child)
    {
        // Scales to SCALE_COEFFICIENT over 200 ms. setListener replaces any listener left on this
        // child's animator from an earlier animation.
        child.animate().scaleX(SCALE_COEFFICIENT).scaleY(SCALE_COEFFICIENT).setDuration(ENLARGE_DURATION).setListener(new Animator.AnimatorListener()
        {
            public void onAnimationStart(Animator animation) {
                WukongHorizontalLinearLayout.this.mInAnimation = true;
            }

            public void onAnimationRepeat(Animator animation) {

            }

            public void onAnimationEnd(Animator animation) {
                WukongHorizontalLinearLayout.this.mInAnimation = false;
                // When the enlarge finishes, the flag clears and an area around the child, grown
                // by 300 plus the shadow padding, is invalidated so drawChild now paints the
                // shadow at the final size.
                child.getDrawingRect(mChildInvalidateRect);
                offsetDescendantRectToMyCoords(child, mChildInvalidateRect);
                mChildInvalidateRect.top -= (300 + mFocusShadowPaddingRect.top);
                mChildInvalidateRect.bottom += (300 + mFocusShadowPaddingRect.bottom);
                mChildInvalidateRect.left -= (300 + mFocusShadowPaddingRect.left);
                mChildInvalidateRect.right += (300 + mFocusShadowPaddingRect.right);
                invalidate(mChildInvalidateRect);
            }

            public void onAnimationCancel(Animator animation) {
                // A cancelled enlarge only clears the flag and does not repaint.
                WukongHorizontalLinearLayout.this.mInAnimation = false;
            }
        });
        // The flag is also set right away, before the start callback, so a draw pass in between
        // does not paint the shadow.
        this.mInAnimation = true;
    }

    private void normalizeChild(final View child) {
        // Shrinks back to scale 1 over 100 ms. This leaves mInAnimation unchanged, and on end
        // repaints an area grown by 100 plus the shadow padding.
        child.animate().scaleX(1.0F).scaleY(1.0F).setDuration(NORMALIZE_DURATION).setListener(new Animator.AnimatorListener()
        {
            public void onAnimationStart(Animator animation)
            {
            }


            public void onAnimationRepeat(Animator animation) {

            }

            public void onAnimationEnd(Animator animation) {
                child.getDrawingRect(mChildInvalidateRect);
                offsetDescendantRectToMyCoords(child, mChildInvalidateRect);
                mChildInvalidateRect.top -= (100 + mFocusShadowPaddingRect.top);
                mChildInvalidateRect.bottom += (100 + mFocusShadowPaddingRect.bottom);
                mChildInvalidateRect.left -= (100 + mFocusShadowPaddingRect.left);
                mChildInvalidateRect.right += (100 + mFocusShadowPaddingRect.right);
                invalidate(mChildInvalidateRect);
            }

            public void onAnimationCancel(Animator animation)
            {
            }
        });
    }

    public void bindData() {
        if (this.mAdapter != null) {
            // When the adapter has more items than there are children, the children are created
            // first. Positions past the created children, such as the eighteenth item, get a null
            // view from getChildAt.
            if (this.mAdapter.getCount() > getChildCount()) {
                notifyDataSetChanged();
            }

            for (int i = 0; i < this.mAdapter.getCount(); i++) {
                this.mAdapter.onBindData(i, getChildAt(i));
            }
        }
    }

    /**
     * Same flow as bindData, but calls onRefreshData for each position.
     */
    public void refreshData() {
        if (this.mAdapter != null) {
            if (this.mAdapter.getCount() > getChildCount()) {
                notifyDataSetChanged();
            }

            for (int i = 0; i < this.mAdapter.getCount(); i++) {
                this.mAdapter.onRefreshData(i, getChildAt(i));
            }
        }
    }

    /**
     * Same flow as bindData, but calls onUnBindData. Missing children are still created first when
     * the adapter has more items.
     */
    public void unbindData() {
        if (this.mAdapter != null) {
            if (this.mAdapter.getCount() > getChildCount()) {
                notifyDataSetChanged();
            }

            for (int i = 0; i < this.mAdapter.getCount(); i++) {
                this.mAdapter.onUnBindData(i, getChildAt(i));
            }
        }
    }

    public void notifyDataSetChanged() {
        if (this.mAdapter != null) {
            // At most 17 children (CHILDREN_MAX_NUM) are created. The existing child at i is
            // handed to the adapter for reuse. A returned view is added only if it is not already
            // a child, and it must not be null. Children past the list's end are removed, their
            // focus listener and animations dropped first, and the focus indices are taken again
            // from what is left.
            for (int i = 0; i < this.mAdapter.getCount(); i++) {
                if (i < CHILDREN_MAX_NUM) {
                    View view = this.mAdapter.getView(i, this, getChildAt(i));
                    if (view.getParent() != this) {
                        addView(view);
                    }
                }
            }
            // With 20 items, count is 17. With 3 items and 5 existing children, the last 2 are
            // removed.
            int count = Math.min(this.mAdapter.getCount(), CHILDREN_MAX_NUM);
            if (getChildCount() > count) {
                for (int i = count; i < getChildCount(); i++) {
                    getChildAt(i).setOnFocusChangeListener(null);
                    getChildAt(i).animate().cancel();
                }
                removeViews(count, getChildCount() - count);
                this.mLastFocusChildIndex = INVALID_CHILD_INDEX;
                // getFocusedChild returns null when focus is outside this layout, and indexOfChild
                // then gives -1, which equals INVALID_CHILD_INDEX.
                this.mFocusChildIndex = indexOfChild(getFocusedChild());
            }
        }
    }
}
