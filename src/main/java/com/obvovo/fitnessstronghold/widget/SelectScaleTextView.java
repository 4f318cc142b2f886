package com.obvovo.fitnessstronghold.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obvovo.lc.AutoTextView;
import com.obvovo.lc.LC;

/**
 * @ClassName:SelectScaleTextView
 * @Description:文本选中时放大
 */
public class SelectScaleTextView extends AutoTextView
{
    /**
     * 放大倍数
     */
    private static final float SCALE_COEFFICIENT = 1.3f;
    
    /**
     * 放大动画时长
     */
    private static final int ENLARGE_DURATION = 100;
    
    /**
     * 复原动画时长
     */
    private static final int NORMALIZE_DURATION = 100;
    
    /**
     * 字体大小
     */
    private float       mTextSize;
    
    public SelectScaleTextView(Context context)
    {
        this(context, null);
    }
    
    public SelectScaleTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public SelectScaleTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setSelected(boolean selected)
    {
        // Read the old state before super changes it; comparing it means repeating the same value
        // never resizes the text twice.
        boolean wasSelected = isSelected();
        super.setSelected(selected);
        
        if (wasSelected != selected)
        {
            if (selected)
                enlargeSelf();
            else
                normalizeSelf();
        }
    }
    
    /**
     * 放大文本
     */
    private void enlargeSelf()
    {
        // Only the paint size changes, not the TextView's own size, so mTextSize stays the base
        // value. For example, 20 becomes 26.
        getPaint().setTextSize(mTextSize * SCALE_COEFFICIENT);
        invalidate();
    }
    
    /**
     * 恢复
     */
    private void normalizeSelf()
    {
        getPaint().setTextSize(mTextSize);
        invalidate();
    }
    
    @Override
    public void setTextSize(int unit, float size)
    {
        super.setTextSize(unit, size);
        // The AutoTextView constructor calls this override before this class's fields are set up.
        // mTextSize has no initializer, so the value stored there is kept. It holds the size in
        // pixels, whatever the unit, as the paint takes pixels.
        mTextSize = getTextSize();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int newWidth = getMeasuredWidth();
        //加1.5个文字的长度
        final int extraWidth = (int)(getTextSize() * 15.0f / 10.0f);
        // Width is only widened when the parent does not fix it, to leave room for the enlarged
        // text.
        if (widthMode != MeasureSpec.EXACTLY)
        {
            newWidth += LC.getScaledLength(extraWidth);
            setMeasuredDimension(newWidth, getMeasuredHeight());
        }
    }
}
