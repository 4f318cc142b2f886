package com.obvovo.common.widget;

import android.view.View;

import com.obvovo.common.R;

/**
 * Zooms a view while it has focus. Zoom levels: 0 none, 1 small (1.06), 2 medium (1.10),
 * 3 large (1.14), 4 extra small (1.04). One animator is kept per view as a tag.
 */
public class HighlightHelper {

    private static final float[] ZOOM_SCALES = {1.0f, 1.06f, 1.10f, 1.14f, 1.04f};
    private static final int DURATION_MS = 150;

    /**
     * Returns the view's animator, creating it with the given zoom level on first use; an unknown
     * level zooms like medium.
     */
    public static FocusAnimator getOrCreateAnimator(View view, int zoomLevel) {
        Object tag = view.getTag(R.id.tag_highlight_animator);
        if (tag instanceof FocusAnimator) {
            return (FocusAnimator) tag;
        }
        float scale = zoomLevel >= 0 && zoomLevel < ZOOM_SCALES.length ? ZOOM_SCALES[zoomLevel] : ZOOM_SCALES[2];
        FocusAnimator animator = new FocusAnimator(view, scale);
        view.setTag(R.id.tag_highlight_animator, animator);
        return animator;
    }

    public static class FocusAnimator {
        private final View mView;
        private final float mScale;

        FocusAnimator(View view, float scale) {
            mView = view;
            mScale = scale;
        }

        /**
         * Zooms in on focus and back to 1 without it; immediate jumps to the end state.
         */
        public void animateFocus(boolean hasFocus, boolean immediate) {
            float target = hasFocus ? mScale : 1.0f;
            mView.animate().cancel();
            if (immediate) {
                mView.setScaleX(target);
                mView.setScaleY(target);
            } else {
                mView.animate().scaleX(target).scaleY(target).setDuration(DURATION_MS).start();
            }
        }
    }
}
