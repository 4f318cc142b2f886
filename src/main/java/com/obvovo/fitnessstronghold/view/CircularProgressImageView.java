/*
 * Image view that shows only a pie-shaped wedge of its picture. The wedge grows clockwise from the
 * top as setProgress raises the sweep angle in degrees. With no drawable set, it draws like a
 * plain image view.
 */
package com.obvovo.fitnessstronghold.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.obvovo.lc.AutoImageView;

public class CircularProgressImageView extends AutoImageView {
    private RectF mTmpRect = new RectF();
    private Path mPath = new Path();

    private int mProgress;

    public CircularProgressImageView(final Context context) {
        super(context);
        // Every constructor sets a software layer so the path clip in onDraw is drawn in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public CircularProgressImageView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public CircularProgressImageView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**设置进度（扇形角度），并重绘界面 */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {

        canvas.save();

        final Drawable d = getDrawable();
        if (d == null) {
            super.onDraw(canvas);//如果没有设置图片，当前控件就是一个ImageView
            canvas.restore();
        } else {
            final int w = getWidth();
            final int h = getHeight();
            mPath.rewind();
            mTmpRect.set(0, 0, w, h);//整个控件的区域
            // The path starts at the center, the arc adds a line to its start, and the clip closes
            // it into a wedge. Starting at -90 puts zero at twelve o'clock, so progress 90 reveals
            // the top-right quarter and 180 the right half.
            mPath.moveTo(w / 2, h / 2);
            mPath.arcTo(mTmpRect, -90, mProgress);

            canvas.clipPath(mPath);

            super.onDraw(canvas);
            canvas.restore();
        }
    }
}
