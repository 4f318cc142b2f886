/*
 * A focusable, clickable container that strokes a rectangle around its whole canvas while it holds
 * focus, white unless setBorderCorlor sets another color. The constructors pad each side by
 * LC.getScaledLength(1) and turn on drawing, onFocusChanged records the focus state, and onDraw
 * reads it.
 */
package com.obvovo.fitnessstronghold.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.obvovo.lc.AutoRelativeLayout;
import com.obvovo.lc.LC;

public class WukongRelativeLayout extends AutoRelativeLayout {
    private boolean isFocused = false;
    Paint paint = new Paint();

    public WukongRelativeLayout(Context context) {
        this(context, null);
    }

    public WukongRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int p = LC.getScaledLength(1);
        this.setPadding(p, p, p, p);
        this.setFocusable(true);
        this.setClickable(true);
        // A ViewGroup skips onDraw by default, so without this the border would never be drawn.
        this.setWillNotDraw(false);
        paint.setColor(Color.WHITE);
    }

    /**
     * This constructor does not delegate to the two-argument one, so it repeats the same setup.
     */
    public WukongRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int p = LC.getScaledLength(1);
        this.setPadding(p, p, p, p);
        this.setFocusable(true);
        this.setClickable(true);
        this.setWillNotDraw(false);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        isFocused = gainFocus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFocused) {
            paint.setStrokeWidth(LC.getScaledLength(2));
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the rectangle's edge, so only the inner half of its width
            // lies inside the canvas.
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        }
    }

    public void setBorderCorlor(int color) {
        if (paint != null) {
            paint.setColor(color);
            // The new color shows on the next draw, and only while the view is focused.
            this.invalidate();
        }
    }
}
