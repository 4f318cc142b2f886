/*
 * Lists locally saved play history in the shared paged grid and offers a button that wipes it.
 * initData reads the history from DBUtils, switches between the empty view and the clear button,
 * resets the page counts and builds a new pager adapter. Pressing clear deletes the stored history
 * and runs initData again, so the screen redraws from the now-empty store.
 */
package com.obvovo.fitnessstronghold.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldetec.up.stat.StatHelper;
import com.obvovo.common.widget.HighlightHelper;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.adapter.MoreHistoryAdapter;
import com.obvovo.fitnessstronghold.db.DBUtils;
import com.obvovo.fitnessstronghold.view.WukongGridLayout;

import java.util.ArrayList;

/**
 * 历史记录页
 */

@Route(path = "/lesson/history")
public class MoreSportsHistoryActivity extends BaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The history comes from a local database call rather than a network request, so the
        // spinner is hidden at once.
        mProgressBar.setVisibility(View.GONE);
        mTitleTv.setText(getString(R.string.more_title));
        mClearHistory.setVisibility(View.VISIBLE);
        mClearHistory.setOnClickListener(this);
        mClearHistory.setOnFocusChangeListener(this);
        initData();
    }

    @Override
    public void initData() {
        if (null != mDatas && mDatas.size() > 0) {
            mDatas.clear();
        }
        // 播放历史
        mDatas = DBUtils.getHistoryVideoDetails();

        // A null or empty history shows the empty view and hides the clear button; otherwise the
        // reverse.
        if (mDatas == null || mDatas.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mClearHistory.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mClearHistory.setVisibility(View.VISIBLE);
        }
        setTotalNum();
        setPageNum();
        mViewPager.setAdapter(new MyViewPagerAdapter(this));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void setAdapter(WukongGridLayout gridLayout, ArrayList detailsList, int currentPage) {
        // The page index is not passed on; MoreHistoryAdapter gets only that page's list.
        gridLayout.setAdapter(new MoreHistoryAdapter(this, detailsList));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_history:
                // The reload after clearing shows the empty view and hides this button.
                DBUtils.clearLocalLessonHistory();
                initData();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs the shared highlight animation when focus enters or leaves the clear button.
        HighlightHelper.getOrCreateAnimator(v, 2).animateFocus(hasFocus, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatHelper.getInstance().onPageStart(this, "历史记录页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatHelper.getInstance().onPageEnd(this, "历史记录页");
    }

}
