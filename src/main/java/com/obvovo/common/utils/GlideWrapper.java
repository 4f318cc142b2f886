/*
 * Loads full-screen backgrounds with Glide at high priority, sized from DisplayUtils' cached
 * screen dimensions after each one passes through AppMemoryListener.getBitmapSize. The overloads
 * differ by source, a resource id or a string model, and by target. ImageView overloads load image
 * content with a 0.6 size multiplier, while plain View overloads load a background through
 * intoViewBackground. Activity overloads tie the request to that activity in Glide.
 */
package com.obvovo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public class GlideWrapper {

    public static void loadScreenBg(Activity ctx, int bgDrawable, View bgView){
        // Width and height each pass through getBitmapSize separately before override fixes the
        // decode size.
        int widthPx = AppMemoryListener.getBitmapSize(DisplayUtils.getScreenWidth(ctx));
        int heightPx = AppMemoryListener.getBitmapSize(DisplayUtils.getScreenHeight(ctx));
        Glide.with(ctx).load(bgDrawable)
                .priority(Priority.HIGH)
                .override(widthPx, heightPx)
                .into(intoViewBackground(bgView));
    }

    public static void loadScreenBg(Activity ctx, String bgDrawable, ImageView bgView){
        int widthPx = AppMemoryListener.getBitmapSize(DisplayUtils.getScreenWidth(ctx));
        int heightPx = AppMemoryListener.getBitmapSize(DisplayUtils.getScreenHeight(ctx));
        Glide.with(ctx).load(bgDrawable)
                .priority(Priority.HIGH)
                .sizeMultiplier(0.6f)
                .override(widthPx, heightPx)
                .into(bgView);
    }

    public static void loadScreenBg(Activity ctx, String bgDrawable, int holderDrawable, ImageView bgView){
        int widthPx = AppMemoryListener.getBitmapSize(DisplayUtils.getScreenWidth(ctx));
        int heightPx = AppMemoryListener.getBitmapSize(DisplayUtils.getScreenHeight(ctx));
        Glide.with(ctx).load(bgDrawable)
                .priority(Priority.HIGH)
                .placeholder(holderDrawable)
                .error(holderDrawable)
                .sizeMultiplier(0.6f)
                .override(widthPx, heightPx)
                .into(bgView);
    }

    /**
     * Matches the Activity string overload, but Glide scopes the request to the given Context.
     */
    public static void loadScreenBg(Context ctx, String bgDrawable, ImageView bgView){
        int widthPx = AppMemoryListener.getBitmapSize(DisplayUtils.getScreenWidth(ctx));
        int heightPx = AppMemoryListener.getBitmapSize(DisplayUtils.getScreenHeight(ctx));
        Glide.with(ctx).load(bgDrawable)
                .priority(Priority.HIGH)
                .sizeMultiplier(0.6f)
                .override(widthPx, heightPx)
                .into(bgView);
    }

    public static void loadScreenBg(Context ctx, int bgDrawable, View bgView){
        int widthPx = AppMemoryListener.getBitmapSize(DisplayUtils.getScreenWidth(ctx));
        int heightPx = AppMemoryListener.getBitmapSize(DisplayUtils.getScreenHeight(ctx));
        Glide.with(ctx).load(bgDrawable)
                .priority(Priority.HIGH)
                .override(widthPx, heightPx)
                .into(intoViewBackground(bgView));
    }

    /**
     * Computes the sizes inline; unlike the other resource overloads, it loads into an ImageView
     * with the 0.6 multiplier.
     */
    public static void loadScreenBg(Activity ctx, int bgDrawable, ImageView bgView){
        Glide.with(ctx).load(bgDrawable)
                .priority(Priority.HIGH)
                .sizeMultiplier(0.6f)
                .override(AppMemoryListener.getBitmapSize(DisplayUtils.getScreenWidth(ctx)),
                        AppMemoryListener.getBitmapSize(DisplayUtils.getScreenHeight(ctx)))
                .into(bgView);
    }

    /**
     * Returns a ViewTarget whose onResourceReady sets the decoded drawable as the view's
     * background, so any View can receive Glide output.
     */
    public static ViewTarget<View, GlideDrawable> intoViewBackground(View v) {
        return new ViewTarget<View, GlideDrawable>(v) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                ViewCompat.setBackground(this.view, resource);
            }
        };
    }

}
