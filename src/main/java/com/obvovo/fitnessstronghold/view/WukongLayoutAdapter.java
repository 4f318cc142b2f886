/*
 * Adapts a list of VideoDetails to BaseWukongImageView items in WukongHorizontalLinearLayout.
 * getView inflates or reuses a view, stores its position in the view tag and binds it. One shared
 * click listener reads that tag back, logs stat events and opens the player for the matching item.
 */
package com.obvovo.fitnessstronghold.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.seldetec.up.stat.StatHelper;
import com.obvovo.common.Constant;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.fitnessstronghold.PlayerConstant;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.adapter.WKNineAdapter;
import com.obvovo.fitnessstronghold.db.model.VideoDetails;
import com.obvovo.fitnessstronghold.utils.StringUtils;
import com.obvovo.fitnessstronghold.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 金刚位的适配器
 */

public class WukongLayoutAdapter extends WKNineAdapter implements PlayerConstant, Constant {

    private Context mContext;
    private List<VideoDetails> mItems = new ArrayList<>();

    /**
     * The caller's list is kept by reference, so later changes to it show up in getCount and in
     * binding. A raw List is accepted, and its elements are treated as VideoDetails when read.
     */
    public WukongLayoutAdapter(Context context, List lists) {
        mItems = lists;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public View getView(int position, ViewGroup parent, View contentView) {
        if (contentView == null) {
            // A fresh view is inflated without a parent, while a view passed back for reuse is
            // tagged and bound again as it is.
            contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_album_details_image, null, false);
        }

        contentView.setTag(position);
        contentView.setOnClickListener(onClickListener);

        onBindData(position, contentView);
        return contentView;

    }


    @Override
    public void onBindData(int index, View contentView) {
        onBindOrRefreshData(index, contentView);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            // The bounds check guards against the list having shrunk since the view was tagged.
            if (mItems == null || mItems.size() <= index) {
                return;
            }

            VideoDetails vs = mItems.get(index);
            if (vs != null) {
                //埋点
                StatHelper.getInstance().onEvent("details_click_lesson");
                StatHelper.getInstance().onEvent("details_click_lesson_name", vs.getTitle());
                String title = vs.getTitle();
                StatHelper.getInstance().onEvent(TextUtils.isEmpty(title) ? "" : title);
                Utils.jumpToPlayerActivity(mContext, vs);
            }

        }
    };

    @Override
    public void onRefreshData(int index, View contentView) {
        onBindOrRefreshData(index, contentView);
    }

    private void onBindOrRefreshData(int index, View contentView) {
        // Views of other types are left untouched. The download flag, corner badge and lock state
        // are reset on every bind, so reused views do not keep stale values.
        if (contentView instanceof BaseWukongImageView) {
            VideoDetails videoDetails = mItems.get(index);
            BaseWukongImageView imageView = (BaseWukongImageView) contentView;
            imageView.setVideoDownloaded(false);
            // The badge is hidden when StringUtils.isNull reports no corner value, yet Glide is
            // still asked to load it into the badge view.
            imageView.mVideoDefinition.setVisibility(StringUtils.isNull(videoDetails.getCorner()) ? View.GONE : View.VISIBLE);
            Glide.with(mContext).load(videoDetails.getCorner()).into(imageView.mVideoDefinition);
            imageView.setAlbumTitle(videoDetails.getTitle());
            imageView.setImageView(videoDetails.getPic(), R.drawable.placeholder, R.drawable.placeholder);
            // An item shows as locked whenever UserInfoUtils.canPlayVideo is false for this
            // context.
            imageView.setIsLock(!UserInfoUtils.canPlayVideo(mContext));
        }
    }

    @Override
    public void onUnBindData(int index, View contentView) {
        // Views that are not BaseWukongImageView, including the null views passed for positions
        // past the created children, are skipped.
        if (contentView instanceof BaseWukongImageView) {
            BaseWukongImageView imageView = (BaseWukongImageView) contentView;
            imageView.releaseImageViewDrawable();
        }
    }
}
