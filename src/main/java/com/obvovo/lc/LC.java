package com.obvovo.lc;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout Converter: lengths in layouts and code are written for a 1920x1080 design screen and are
 * scaled here to the real screen. Until init runs the factor is 1.
 */
public class LC {

    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;

    private static float sScale = 1f;

    /**
     * Reads the screen size. The longer side is taken as the width, and the smaller of the two
     * ratios is used so a design screen always fits.
     */
    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = Math.max(dm.widthPixels, dm.heightPixels);
        int height = Math.min(dm.widthPixels, dm.heightPixels);
        if (width > 0 && height > 0) {
            sScale = Math.min(width / DESIGN_WIDTH, height / DESIGN_HEIGHT);
        }
    }

    public static float getScaledLength(float length) {
        return length * sScale;
    }

    /**
     * Rounds to the nearest pixel; a non-zero length never becomes 0.
     */
    public static int getScaledLength(int length) {
        if (length == 0) {
            return 0;
        }
        int scaled = Math.round(length * sScale);
        if (scaled == 0) {
            scaled = length > 0 ? 1 : -1;
        }
        return scaled;
    }

    /**
     * Scales the padding and minimum size of a view.
     */
    public static void resizeView(View view) {
        view.setPadding(getScaledLength(view.getPaddingLeft()), getScaledLength(view.getPaddingTop()),
                getScaledLength(view.getPaddingRight()), getScaledLength(view.getPaddingBottom()));
        view.setMinimumWidth(getScaledLength(view.getMinimumWidth()));
        view.setMinimumHeight(getScaledLength(view.getMinimumHeight()));
    }

    /**
     * Scales fixed width and height (MATCH_PARENT and WRAP_CONTENT stay), and margins when the
     * params have them.
     */
    public static void resizeLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return;
        }
        if (params.width > 0) {
            params.width = getScaledLength(params.width);
        }
        if (params.height > 0) {
            params.height = getScaledLength(params.height);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            mp.setMargins(getScaledLength(mp.leftMargin), getScaledLength(mp.topMargin),
                    getScaledLength(mp.rightMargin), getScaledLength(mp.bottomMargin));
        }
    }

    public static void resizeMarginLayoutParams(ViewGroup.MarginLayoutParams params) {
        resizeLayoutParams(params);
    }
}
