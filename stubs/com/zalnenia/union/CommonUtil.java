// Stand-in for the ad SDK's CommonUtil: sizes given for a 1920 px wide screen.
package com.zalnenia.union;

import android.content.Context;

final class CommonUtil {
    private static final float DESIGN_WIDTH = 1920f;

    /** A length in 1920-wide design px, scaled to this screen's width. */
    static int getTruePx(Context context, int designPx) {
        return Math.round(designPx * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }

    static float Px2Dp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
