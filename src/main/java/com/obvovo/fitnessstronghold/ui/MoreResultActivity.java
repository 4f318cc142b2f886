/*
 * Shows every lesson matching a search key in a paged grid, using the pager, title, progress bar
 * and counters from BaseActivity. onCreate reads the key and starts one search. The result
 * replaces mDatas, the page counts are set, and a fresh pager adapter is built; the base class
 * then calls setAdapter for each grid page, passing that page's list and index. Each cell's lock
 * state comes from UserInfoUtils.canPlayVideo. The adapter is refreshed on resume and on
 * pay-status events from the Otto bus, which is subscribed only between onResume and onPause.
 */
package com.obvovo.fitnessstronghold.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldetec.up.stat.StatHelper;
import com.google.common.eventbus.Subscribe;
import com.obvovo.common.bus.Bus;
import com.obvovo.common.http.HttpException;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.utils.UserPayInfoCallbacks;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.adapter.WKNineAdapter;
import com.obvovo.fitnessstronghold.db.model.VideoDetails;
import com.obvovo.fitnessstronghold.http.ApiMainClient;
import com.obvovo.fitnessstronghold.javabean.Videos;
import com.obvovo.fitnessstronghold.utils.Utils;
import com.obvovo.fitnessstronghold.view.RightWukongImageView;
import com.obvovo.fitnessstronghold.view.WukongGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多搜索结果
 */
@Route(path = "/lesson/more/result")
public class MoreResultActivity extends BaseActivity {

    /**
     * Kept in full so a click can look a lesson up by its absolute position across all pages, not
     * just the current page's slice.
     */
    private Videos mVideos; // 搜索结果
    private String mSearchKey; // 搜索关键字

    private MyViewPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(getString(R.string.more_search_result));

        Intent intent = getIntent();
        mSearchKey = intent.getStringExtra("search_key");
        initData();
    }

    /**
     * Delivered by the Otto bus only while registered, between onResume and onPause. Only statuses
     * 4 and 5 trigger a refresh, which recomputes each cell's lock.
     */
    @Subscribe
    public void userInfoPayStatus(UserPayInfoCallbacks.UserPayStatusChange change) {
        final int mCurrentUserStatus = change.status;
        if (mCurrentUserStatus == 4 || mCurrentUserStatus == 5) {
            if (mPagerAdapter != null) {
                mPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pay changes made while paused are not delivered, so the refresh below catches them on
        // return.
        Bus.getOttoBus().register(this);
        StatHelper.getInstance().onPageStart(this, "更多搜索结果");
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bus.getOttoBus().unregister(this);
        StatHelper.getInstance().onPageEnd(this, "更多搜索结果");
    }


    /**
     * The page index goes into the adapter so that onClick can turn a cell index into an absolute
     * lesson position.
     */
    @Override
    public void setAdapter(WukongGridLayout gridLayout, ArrayList detailsList, int page) {
        gridLayout.setAdapter(new MoreResultAdapter(this, detailsList, page));
    }


    @Override
    public void initData() {
        searchVideosByKey();
    }

    private void searchVideosByKey() {
        // 根据搜索key,搜索结果
        ApiMainClient.getInstance().searchVideos(mSearchKey, new HttpResultSubscriber<Videos>() {
            @Override
            public void onNext(Videos result) {
                // A null result keeps the progress bar spinning and builds no adapter.
                if (result != null) {
                    mProgressBar.setVisibility(View.GONE);
                    mVideos = result;
                    // The old list is emptied before the reference is switched to the new lesson
                    // list.
                    if (null != mDatas && mDatas.size() > 0) {
                        mDatas.clear();
                    }
                    mDatas = mVideos.getLessonList();
                    // The totals and page count are set from the new mDatas before the pager
                    // adapter is created.
                    setTotalNum();
                    setPageNum();
                    mPagerAdapter = new MyViewPagerAdapter(MoreResultActivity.this);
                    mViewPager.setAdapter(mPagerAdapter);
                    mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
                }
            }

            // An error is shown and the progress bar hidden.
            @Override
            public void onError(HttpException e) {
                Toast.makeText(MoreResultActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds one grid page. mList holds only that page's lessons, while mPage turns a cell index
     * into a position in mVideos.
     */
    private class MoreResultAdapter extends WKNineAdapter implements View.OnClickListener {

        private List<VideoDetails> mList;
        private LayoutInflater mLayoutInflater;
        private Context mContext;
        private int mPage;

        public MoreResultAdapter(Context context, List<VideoDetails> lists, int page) {
            mContext = context;
            mList = lists;
            mPage = page;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public View getView(int index, ViewGroup parent, View convertView) {
            // Reuses the recycled view when one is given, and otherwise inflates a new item.
            return convertView == null ? mLayoutInflater.inflate(
                    R.layout.layout_item, parent, false) : convertView;
        }

        @Override
        public void onBindData(int index, View convertView) {
            onBindOrRefreshData(index, convertView);
        }

        @Override
        public void onRefreshData(int index, View convertView) {
            onBindOrRefreshData(index, convertView);
        }

        private void onBindOrRefreshData(int index, View convertView) {
            // Only RightWukongImageView items are filled; other view types are left untouched.
            if (convertView instanceof RightWukongImageView) {
                RightWukongImageView v = (RightWukongImageView) convertView;
                v.setVisibility(View.VISIBLE);
                VideoDetails detail = mList.get(index);
                v.setAlbumTitle(detail.getTitle());
                v.setImageView(detail.getPic(), R.drawable.placeholder, R.drawable.placeholder);

                // The in-page index is stored as the tag for onClick. Locking is recomputed on
                // each bind or refresh, so notifyDataSetChanged updates it.
                v.setTag(index);
                v.setOnClickListener(this);
                v.setIsLock(!UserInfoUtils.canPlayVideo(MoreResultActivity.this));
            }
        }

        @Override
        public void onUnBindData(int index, View convertView) {
            // Releases the image and hides the cell so an unbound slot shows nothing.
            if (convertView instanceof RightWukongImageView) {
                RightWukongImageView v = (RightWukongImageView) convertView;
                v.releaseImageViewDrawable();
                v.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // 每页 12 个
            int finalPosition = mPage * PAGE_SIZE + position;
            // Positions at or past the lesson count, or clicks before results exist, are ignored.
            if (mVideos != null && mVideos.getLessonSize() > finalPosition) {
                VideoDetails videoDetails = mVideos.getLessonByPosition(finalPosition);
                if (videoDetails != null) {
                    Utils.jumpToPlayerActivity(mContext, videoDetails);
                }
            }
        }
    }
}
