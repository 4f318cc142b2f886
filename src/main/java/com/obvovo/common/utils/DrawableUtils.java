/*
 * Builds focus-aware drawables from two image URIs and applies them to a view. Both images are
 * fetched with blocking Glide futures on the io scheduler and zipped into a StateListDrawable. The
 * result is then set on the main thread, as image content for an ImageView or as the background
 * for any other view.
 */
package com.obvovo.common.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class DrawableUtils {

    public static void compoundDrawable(View view,String normalUri,String focusUri){
        compoundDrawable(view, normalUri, focusUri, null);
    }
    public static void compoundDrawable(final View view,final String normalUri, final String focusUri, final Drawable cursorDrawable) {
        // zip waits for both loads and pairs the normal result with the focused one; if either
        // load emits nothing, nothing is applied.
        Observable.zip(getGlideDrawable(view, normalUri), getGlideDrawable(view, focusUri), new Func2<Drawable, Drawable, StateListDrawable>() {
            @Override
            public StateListDrawable call(Drawable normalDrawable, Drawable focusDrawable) {
            	Drawable otherDrawable;
            	if (cursorDrawable == null) {
            		otherDrawable = focusDrawable;
            	}else{
            		// LayerDrawable draws the cursor drawable on top of the focused image.
            		otherDrawable = new LayerDrawable(new Drawable[]{
            				focusDrawable, cursorDrawable
            		});
            	}
                StateListDrawable listDrawable = new StateListDrawable();
                // StateListDrawable uses the first state that matches, so the focused entry must
                // come before the empty state set, which matches every state.
                listDrawable.addState(new int[]{android.R.attr.state_focused}, otherDrawable);
                listDrawable.addState(new int[]{}, normalDrawable);
                return listDrawable;
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<StateListDrawable>() {
            @Override
            public void call(StateListDrawable listDrawable) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(listDrawable);
                } else {
                    ViewCompat.setBackground(view, listDrawable);
                }
            }
        });
    }

    /**
     * Loads straight into the view's background through GlideWrapper's target, bypassing the
     * zipped focus path.
     */
    public static void loadGlideDrawableInView(RequestManager rm, View view, String url){
       rm.load(url).into(GlideWrapper.intoViewBackground(view));
    }

    private static Observable<Drawable> getGlideDrawable(final View view, final String uri) {
        return Observable.create(new Observable.OnSubscribe<Drawable>() {
            @Override
            public void call(Subscriber<? super Drawable> subscriber) {
                try {
                    FutureTarget<GlideDrawable> future = Glide.with(view.getContext()).load(uri)
                            .into(-1, -1);
                    // get blocks until Glide finishes, which is why the Observable subscribes on
                    // Schedulers.io; any exception is dropped without onError, so the stream stays
                    // silent.
                    Drawable drawable = future.get();
                    subscriber.onNext(drawable);
                    subscriber.onCompleted();
                } catch (Exception e) {
                }
            }
        }).subscribeOn(Schedulers.io());
    }

}
