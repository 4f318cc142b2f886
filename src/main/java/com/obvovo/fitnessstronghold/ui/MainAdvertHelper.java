/*
 * Fetches the advert once, when the helper is built, and shows its images in the two views handed
 * in by the activity. initData runs the request; on success it makes the advert row visible, keeps
 * the bean and hands each picture with a non-empty image URL to intoAdvertImage, which picks the
 * target view by the picture's type. jumpToActivityAdvert later reads the same stored bean to open
 * the details page for the type-1 picture, so it does nothing until a fetch has succeeded.
 */
package com.obvovo.fitnessstronghold.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.seldetec.up.stat.StatHelper;
import com.obvovo.common.http.HttpException;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.router.RouterHelper;
import com.obvovo.fitnessstronghold.http.ApiMainClient;
import com.obvovo.fitnessstronghold.javabean.AdvertBean;

/**
 * Main advert helper
 */

public class MainAdvertHelper {

    /**
     * Target for type-1 pictures; jumpToActivityAdvert also opens the type-1 picture.
     */
    private ImageView mIvMainAdver;
    /**
     * Target for type-2 pictures.
     */
    private ImageView mIvSideAdver;

    private LinearLayout mLlAdver;

    private Activity mActivity;

    /**
     * Stays null until a non-null result arrives, and jumpToActivityAdvert relies on that to
     * ignore early clicks.
     */
    private AdvertBean mAdvertBean;

    public MainAdvertHelper(Activity activity, LinearLayout llAdver,
                            ImageView ivMainAdver, ImageView ivSideAdver) {
        this.mActivity = activity;
        this.mLlAdver = llAdver;
        this.mIvMainAdver = ivMainAdver;
        this.mIvSideAdver = ivSideAdver;
        // The request starts inside the constructor, so the views must already be assigned on the
        // lines above.
        initData();
    }

    private void initData() {
        // 获取广告
        ApiMainClient.getInstance().getAdvert(new HttpResultSubscriber<AdvertBean>() {
            @Override
            public void onNext(AdvertBean advertBean) {
                // A null result leaves the advert row at whatever visibility the layout gave it.
                if (advertBean != null) {
                    if (mLlAdver != null) {
                        mLlAdver.setVisibility(View.VISIBLE);
                    }
                    mAdvertBean = advertBean;
                    AdvertBean.PicBean picBean1 = advertBean.getPic1();
                    AdvertBean.PicBean picBean2 = advertBean.getPic2();
                    // Pictures with no image URL are skipped. If both have the same type, both
                    // loads target the same view.
                    if (picBean1 != null && !TextUtils.isEmpty(picBean1.getImg_first())) {
                        intoAdvertImage(picBean1.getType(), picBean1.getImg_first());
                    }
                    if (picBean2 != null && !TextUtils.isEmpty(picBean2.getImg_first())) {
                        intoAdvertImage(picBean2.getType(), picBean2.getImg_first());
                    }
                }
            }

            // A failed fetch is ignored, so the row is never made visible and clicks do nothing.
            @Override
            public void onError(HttpException e) {
            }
        });
    }

    /**
     * Type 1 goes to the main view and type 2 to the side view. Other types are ignored. Nothing
     * loads once the activity is gone.
     */
    private void intoAdvertImage(int type, String img) {
        if (mActivity == null) {
            return;
        }
        switch (type) {
            case 1:
                Glide.with(mActivity).load(img).into(mIvMainAdver);
                break;
            case 2:
                Glide.with(mActivity).load(img).into(mIvSideAdver);
                break;
        }
    }

    protected void jumpToActivityAdvert() {
        if (mAdvertBean != null) {
            AdvertBean.PicBean picBean1 = mAdvertBean.getPic1();
            AdvertBean.PicBean picBean2 = mAdvertBean.getPic2();
           AdvertBean.PicBean picBean = null;

            // If both pictures are type 1, pic2 wins because it is checked last.
            if (picBean1 != null && picBean1.getType() == 1) {
                picBean = picBean1;
            }

            if (picBean2 != null && picBean2.getType() == 1) {
                picBean = picBean2;
            }

            // With no type-1 picture, neither the stat event nor the navigation fires.
            if (null != picBean) {
                Bundle b = new Bundle();
                b.putParcelable("advert_details", picBean);
                StatHelper.getInstance().onEvent("main_click_advert_left");
                RouterHelper.openAdvertDetails(mActivity, b);
            }
        }
    }


}
