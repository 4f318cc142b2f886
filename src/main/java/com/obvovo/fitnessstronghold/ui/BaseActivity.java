/*
 * Base for paged grid screens, where subclasses supply initData and the per-page setAdapter.
 * MyViewPagerAdapter cuts mDatas into pages of ROW_COUNT × COLUMN_COUNT items and hands each slice
 * to setAdapter for one WukongGridLayout. It binds each grid when its page is created, and unbinds
 * it when the page is removed. MyOnPageChangeListener keeps the arrow images and the page label in
 * step with the selected page. The pager, the adapter and the listener share mDatas, mTotalNum and
 * mPageNum, so mDatas should be filled and setTotalNum run before setPageNum and before the pager
 * asks for pages.
 */
package com.obvovo.fitnessstronghold.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.view.WukongGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description:基类
 */

public abstract class BaseActivity extends WkBaseActivity {


    public static final int ROW_COUNT = 3;
    public static final int COLUMN_COUNT = 4;
    /**
     * 12 items per page, laid out as three rows of four.
     */
    public static final int PAGE_SIZE = ROW_COUNT * COLUMN_COUNT;
    public ViewPager mViewPager;
    public TextView mTitleTv;
    public TextView mPageNumTv;
    /**
     * Holds every item across all pages; each page reads its own slice of it by index.
     */
    public List mDatas;
    /**
     * 1-based number shown in the label, or 0 when there are no items.
     */
    public int mPageNum = 0;            //当前页
    /**
     * Page count from setTotalNum; it is also the adapter's getCount, so the pager shows no pages
     * until it is set.
     */
    public int mTotalNum;                 //总页数
    public ImageView mLeftImage;
    public ImageView mRightImage;
    public FrameLayout mProgressBar;
    protected View mClearHistory;
    protected View mEmptyView;
    protected TextView mEmptyTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_detail);
        mProgressBar = findViewById(R.id.wukongProgressBar);
        // The progress overlay starts visible, while the clear-history and empty views start
        // hidden.
        mProgressBar.setVisibility(View.VISIBLE);
        mRightImage = findViewById(R.id.right_imageId);                    //右键头
        mLeftImage = findViewById(R.id.left_imageId);                      //左键头
        mViewPager = findViewById(R.id.viewPager);                         //嵌套其中的View
        mTitleTv = findViewById(R.id.title);                               //标题
        mPageNumTv = findViewById(R.id.page_num);                          //页码
        mDatas = new ArrayList();
        mClearHistory = findViewById(R.id.clear_history);
        mClearHistory.setVisibility(View.GONE);
        mEmptyView = findViewById(R.id.empty);
        mEmptyTxt = findViewById(R.id.empty_txt);
        mEmptyView.setVisibility(View.GONE);
    }


    public abstract void initData();

    /**
     * Called for each page as it is created, with that page's grid, its slice of at most PAGE_SIZE
     * items and the 0-based page index.
     */
    public abstract void setAdapter(WukongGridLayout layout, ArrayList data, int position);


    class MyViewPagerAdapter extends PagerAdapter {
        /**
         * Pages currently attached, keyed by position; destroyItem removes their entries.
         */
        private Map<Integer, View> viewMap = new HashMap<>();
        /**
         * Pages taken off the pager, reused by instantiateItem before it inflates new ones.
         */
        List<View> mViewList = new ArrayList<View>();

        private Context mContext;

        public MyViewPagerAdapter(Context context) {

            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mTotalNum;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view;
            // Reuses a previously removed page when one is available, otherwise inflates a fresh
            // layout.
            if (mViewList.isEmpty()) {
                view = inflater.inflate(R.layout.activity_more_page_layout, container, false);
            } else {
                view = mViewList.remove(0);
            }
            viewMap.put(position, view);
            WukongGridLayout layout = view.findViewById(R.id.layoutId);
            ArrayList<Object> data = new ArrayList<Object>();
            // With 30 items, page 2 starts at 24 and count is 30 - 24 = 6, so it shows items 24 to
            // 29; on page 0 the count of 30 is capped at 12.
            int startPosition = position * PAGE_SIZE;
            int count = mDatas.size() - startPosition;
            if (count > PAGE_SIZE) {
                count = PAGE_SIZE;
            }
            int endPosition = startPosition + count;
            data.clear();
            for (int i = startPosition; i < endPosition; i++) {
                data.add(mDatas.get(i));
            }
            //用来编辑适配
            setAdapter(layout, data, position);
            // The grid is kept as the tag so destroyItem can unbind it without looking it up
            // again.
            view.setTag(layout);
            layout.bindData();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            container.removeView(v);
            WukongGridLayout layout = (WukongGridLayout) v.getTag();
            // Unbinds before the view joins the reuse list, since the next instantiateItem binds
            // it again for another page.
            layout.unbindData();
            mViewList.add(v);
            if (viewMap != null && viewMap.containsKey(position)) {
                viewMap.remove(position);
            }
        }


        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // After the base class notifies the pager, goes through the pages still attached and
            // calls refreshData on any that is itself a WukongGridLayout.
            if (viewMap != null) {
                Set<Integer> keySet = viewMap.keySet();
                for (Integer position : keySet) {
                    if (viewMap.get(position) instanceof WukongGridLayout) {
                        WukongGridLayout layout = (WukongGridLayout) viewMap.get(position);
                        layout.refreshData();
                    }
                }
            }
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Hides the left arrow on the first page and the right arrow on the last; with a
            // single page, both arrows are hidden.
            if (position == 0) {
                mLeftImage.setVisibility(View.GONE);
            } else {
                mLeftImage.setVisibility(View.VISIBLE);
            }
            if (position == mTotalNum - 1) {
                mRightImage.setVisibility(View.GONE);
            } else {
                mRightImage.setVisibility(View.VISIBLE);
            }
            // Position is 0-based, while the label shows 1-based page numbers.
            mPageNum = position + 1;
            mPageNumTv.setText(String.format(getString(R.string.page), mPageNum, mTotalNum));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * Sets the label for the first page and reads mTotalNum, so setTotalNum must run first. The
     * right arrow shows only when a second page exists, and the left arrow is not touched.
     */
    public void setPageNum() {
        if (mTotalNum > 1) {
            mRightImage.setVisibility(View.VISIBLE);
        } else {
            mRightImage.setVisibility(View.GONE);
        }
        // A null or empty list leaves the page number at 0.
        if (mDatas != null && mDatas.size() > 0) {
            mPageNum = 1;
        } else {
            mPageNum = 0;
        }
        mPageNumTv.setText(String.format(getString(R.string.page), mPageNum, mTotalNum));
    }

    /**
     * Rounds up: 30 items give 30 / 12 = 2, plus 1 for the 6 left over, so 3 pages. 24 items give
     * exactly 2 and 0 items give 0, while a null list keeps the previous value.
     */
    public void setTotalNum() {
        if (mDatas != null) {
            if (mDatas.size() % PAGE_SIZE == 0) {
                mTotalNum = mDatas.size() / PAGE_SIZE;
            } else {
                mTotalNum = mDatas.size() / PAGE_SIZE + 1;
            }
        }
    }


}
