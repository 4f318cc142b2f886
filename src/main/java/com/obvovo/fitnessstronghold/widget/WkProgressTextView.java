/*
 * Paints a rectangle in the white30 color over the text, from the left edge to the progress
 * fraction of the measured width, and paints nothing while progress is negative. setProgress and
 * clearProgress only store the value and invalidate, so onDraw repaints.
 */
package com.obvovo.fitnessstronghold.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.obvovo.fitnessstronghold.R;

/**
 * TextView 显示进度
 */
public class WkProgressTextView extends WkTextView
{
    private Paint   mPaint;
    
    // -1 则不绘制
    private float mProgress = -1;
    
    public WkProgressTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Runs after super, so the paint exists before any onDraw call.
        init(context);
    }
    
    public WkProgressTextView(Context context)
    {
        this(context, null);
    }
    
    public WkProgressTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    private void init(Context context)
    {
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.white30));
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        if (mProgress >= 0)
        {
            // Drawn after super.onDraw, so it covers the text; progress 0.5 on a 200-pixel-wide
            // view fills x from 0 to 100.
            canvas.drawRect(0, 0, mProgress * getMeasuredWidth(), getMeasuredHeight(), mPaint);
        }
    }
    
    /**
     * 设置进度
     */
    public void setProgress(float progress)
    {
        mProgress = progress;
        invalidate();
    }
    
    /**
     * 清除进度显示
     */
    public void clearProgress()
    {
        mProgress = -1;
        invalidate();
    }
    
}
