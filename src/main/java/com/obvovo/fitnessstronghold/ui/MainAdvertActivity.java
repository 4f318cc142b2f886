/*
 * Shows a full-screen advert image and, when it is clicked, acts on the advert's action code. The
 * advert bean is read from a parcelable inside an intent bundle; if it is missing, no image loads
 * and clicks do nothing. Action 1 opens the pay package screen, 2 opens album details for the
 * advert's lesson, and 3 plays the advert's lesson video.
 */
package com.obvovo.fitnessstronghold.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.seldetec.up.stat.StatHelper;
import com.obvovo.common.router.RouterHelper;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.db.model.VideoDetails;
import com.obvovo.fitnessstronghold.javabean.AdvertBean;
import com.obvovo.fitnessstronghold.utils.Utils;

@Route(path = "/user/advert")
public class MainAdvertActivity extends FitnessActivity {
    private ImageView mIvAttrBg;
    private AdvertBean.PicBean mPicBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_advert);
        mIvAttrBg = findViewById(R.id.iv_attr_bg);
        mIvAttrBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpByAction();
            }
        });
        // The image takes focus so that a remote's select key clicks it.
        mIvAttrBg.requestFocus();
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // The advert arrives nested in a bundle extra; a missing intent, bundle or bean leaves
            // mPicBean null.
            Bundle bundle = intent.getBundleExtra("advert_details_bundle");
            if (bundle != null) {
                mPicBean = bundle.getParcelable("advert_details");
                if (mPicBean != null) {
                    Glide.with(this).load(mPicBean.getImg_second()).into(mIvAttrBg);
                }
            }
        }
    }

    private void jumpByAction() {
        if (mPicBean != null) {
            // Any action code other than 1, 2 or 3 is ignored.
            switch (mPicBean.getAction()) {
                case 1:
                    StatHelper.getInstance().onEvent("action_pay");
                    actionToPayPackage();
                    break;
                case 2:
                    StatHelper.getInstance().onEvent("action_album");
                    actionToAlbumDetails(mPicBean.getLesson_id(), mPicBean.getLesson_title());
                    break;
                case 3:
                    StatHelper.getInstance().onEvent("action_player");
                    actionToPlayer();
                    break;
            }
        }
    }

    private void actionToAlbumDetails(int albumId, String title) {
        // Request code 0, so this screen does not act on the result when album details returns.
        RouterHelper.openAlbumDetails(this, String.valueOf(albumId), title, 0);
    }

    private void actionToPlayer() {
        // Plays only when the advert carries a lesson; otherwise the click does nothing.
        VideoDetails videoDetails = mPicBean.getLesson();
        if (videoDetails != null) {
            StatHelper.getInstance().onEvent("details_click_lesson");
            StatHelper.getInstance().onEvent("details_click_lesson_name", videoDetails.getTitle());
            Utils.jumpToPlayerActivity(this, videoDetails);
        }
    }

    private void actionToPayPackage() {
        StatHelper.getInstance().onEvent("pc_click_renew_pay");
        RouterHelper.openPayPackage(MainAdvertActivity.this, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for the stats helper starts on resume and ends on pause.
        StatHelper.getInstance().onPageStart(this, "广告页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatHelper.getInstance().onPageEnd(this, "广告页面");
    }
}
