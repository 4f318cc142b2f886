/*
 * Shows the home screen: a tab strip over a ViewPager whose pages are built from a Classify
 * fetched from the server, plus a search button and two advert images. onCreate wires the views,
 * sets MainViewPagerAdapter and requests the main data. When the data arrives, mClassify is
 * replaced and the pager adapter and the tab strip are both told to refresh, which rebinds every
 * page layout still alive. Page 0 uses MainPageAdapter, which puts a user center and history panel
 * at slot 1 among the items, and every other page uses OtherPageAdapter keyed by its page index;
 * all of them read the shared mClassify. Item clicks record mFocusView and open album details for
 * a result, and coming back with that request code re-checks the login, rebinds the pages and
 * restores focus.
 */
package com.obvovo.fitnessstronghold.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldetec.up.stat.StatHelper;
import com.obvovo.common.Constant;
import com.obvovo.common.PayConst;
import com.obvovo.common.bean.UserInfoBean;
import com.obvovo.common.http.HttpException;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.router.RouterHelper;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.widget.HighlightHelper;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.UpdateManager;
import com.obvovo.fitnessstronghold.http.ApiMainClient;
import com.obvovo.fitnessstronghold.javabean.Classify;
import com.obvovo.fitnessstronghold.view.BaseWukongImageView;
import com.obvovo.fitnessstronghold.view.RightWukongImageView;
import com.obvovo.fitnessstronghold.widget.BasePageLayout;
import com.obvovo.fitnessstronghold.widget.PagerTabStrip;
import com.obvovo.fitnessstronghold.widget.WKPageAdapter;
import com.torvizo.sdk.WukongSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Registered with the router under this path, so other screens can open it by route instead of by
 * class.
 */
@Route(path = "/app/main")
public class MainActivity extends FitnessActivity implements Constant,
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Request code used for the user center and album details; any result with it, whatever the
     * result code, triggers checkUserInfo.
     */
    private static final int REQUEST_CODE_NEED_REFRESH = 11;
    private LinearLayout mRootLayout;
    private RelativeLayout mProgressBar;
    private ViewPager mViewPager;
    private PagerTabStrip mPageIndicator;
    private MainViewPagerAdapter mMainViewPagerAdapter;
    private LinearLayout mMainAttract;
    private ImageView ivLeft;
    private ImageView ivRight;
    /**
     * Fills the attract bar and its two images and handles the left image's click.
     */
    private MainAdvertHelper mAdvertHelper;

    /**
     * Click handler for items on page 0; MainPageAdapter.onBindData stores the item index, already
     * shifted past the panel slot, as the plain tag.
     */
    private View.OnClickListener mainPageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mFocusView = v;
            int newPos = (int) v.getTag();
            jumpToAlbumDetails(0, newPos);
        }
    };

    /**
     * Shared data source for all adapters; it starts as an empty Classify and is replaced when
     * getMainData delivers.
     */
    private Classify mClassify;

    public class MainPageAdapter extends WKPageAdapter implements View.OnClickListener {
        private LayoutInflater mInflater;

        public MainPageAdapter() {
            mInflater = LayoutInflater.from(MainActivity.this);
        }

        @Override
        public int getCount() {
            // One extra slot beyond page 0's items, for the user center and history panel at
            // position 1.
            return mClassify != null ? mClassify.getRightItemSize(0) + 1 : 0;
        }

        private View mFocusedView;

        @Override
        public View getView(int position, ViewGroup parent, View convertView) {
            // Slot 1 is the user center and history panel rather than an album item.
            if (position == 1) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.layout_history_and_punchcard, parent, false);
                }
                LinearLayout linearLayout = (LinearLayout) convertView;
                RelativeLayout userCenter = linearLayout.findViewById(R.id.user_center);
                RelativeLayout history = linearLayout.findViewById(R.id.history);
                userCenter.setOnClickListener(this);
                history.setOnClickListener(this);
                // Gives each panel child the page layout's own focus listener, so the panel reacts
                // to focus like the item views do.
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    View child = linearLayout.getChildAt(i);
                    if (parent instanceof BasePageLayout) {
                        child.setOnFocusChangeListener(((BasePageLayout) parent).childFocusChangeListener);
                    }
                }
            } else {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.layout_item, parent, false);
                }
                // The first item is kept so focus() can give it the initial focus.
                if (position == 0) {
                    mFocusedView = convertView;
                }
            }
            return convertView;
        }

        public void focus() {
            if (mFocusedView != null) {
                mFocusedView.requestFocus();
            }
        }

        @Override
        public void onBindData(int position, View contentView) {
            // Maps slots to item indexes around the panel at slot 1: with 4 items getCount is 5,
            // and slots 0, 2, 3, 4 show items 0, 1, 2, 3.
            if (contentView instanceof RightWukongImageView) {
                int newPos;
                if (position == 0) {
                    newPos = position;
                } else {
                    newPos = position - 1;
                }
                RightWukongImageView wukongImageView = (RightWukongImageView) contentView;
                setData(wukongImageView, 0, newPos, mClassify.getAlbumPic(0,newPos));
                wukongImageView.setTag(newPos);
                wukongImageView.setOnClickListener(mainPageClickListener);
            }
        }

        @Override
        public void onUnBindData(int position, View contentView) {
            // Frees the image drawable when the view leaves the page, so off-screen items do not
            // hold bitmaps.
            if (contentView instanceof RightWukongImageView) {
                RightWukongImageView wukongImageView = (RightWukongImageView) contentView;
                wukongImageView.releaseImageViewDrawable();
            }
        }

        /**
         * Records the clicked panel entry so focus can return to it later; the user center opens
         * for a result so that returning refreshes the login state.
         */
        @Override
        public void onClick(View v) {
            mFocusView = v;
            switch (v.getId()) {
                case R.id.user_center:
                    // Logs a different event depending on whether the user is logged in, but opens
                    // the user center either way.
                    if (UserInfoUtils.isLogined(MainActivity.this)) {
                        StatHelper.getInstance().onEvent("main_pc");
                    } else {
                        StatHelper.getInstance().onEvent("main_login");
                    }
                    RouterHelper.openUserCenter(MainActivity.this, REQUEST_CODE_NEED_REFRESH);
                    break;
                case R.id.history:
                    RouterHelper.openHistory(MainActivity.this);
                    break;
            }
        }
    }

    /**
     * Adapter for every page after the first; item positions map straight to indexes within the
     * page given to the constructor.
     */
    public class OtherPageAdapter extends WKPageAdapter {
        private int mCurrentPage;
        private View mFocusedView;

        public OtherPageAdapter(int currentPage) {
            mCurrentPage = currentPage;
        }

        @Override
        public int getCount() {
            return mClassify != null ? mClassify.getRightItemSize(mCurrentPage) : 0;
        }

        @Override
        public View getView(int position, ViewGroup parent, View convertView) {
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_item, parent, false);
            }
            if (position == 0) {
                mFocusedView = convertView;
            }
            return convertView;
        }

        @Override
        public void onBindData(int position, View contentView) {
            if (contentView instanceof RightWukongImageView) {
                RightWukongImageView imageView = (RightWukongImageView) contentView;
                mClassify.getRightItemSize(position);
                setData(imageView, mCurrentPage, position, mClassify.getAlbumPic(mCurrentPage,position));
                // Page and position are kept under separate tag ids, because
                // otherPageClickListener reads both to find the item.
                imageView.setTag(R.id.page, mCurrentPage);
                imageView.setTag(R.id.position, position);
                imageView.setOnClickListener(otherPageClickListener);
            }
        }

        @Override
        public void onUnBindData(int position, View contentView) {
            if (contentView instanceof RightWukongImageView) {
                RightWukongImageView imageView = (RightWukongImageView) contentView;
                imageView.releaseImageViewDrawable();
            }
        }

        public void focused() {
            if (mFocusedView != null) {
                mFocusedView.requestFocus();
            }
        }

    }

    /**
     * Supplies the pager's pages and the tab strip's tab views; each page is a BasePageLayout that
     * the adapter binds and unbinds as the pager creates and destroys it.
     */
    public class MainViewPagerAdapter extends PagerAdapter implements PagerTabStrip.TabViewProvider {

        private Context mContext;
        /**
         * Set by generateItem for page 0 only, so firstFocus gives the initial focus to the shown
         * page and not to the off-screen page generated after it.
         */
        private WKPageAdapter mFirstAdapter;
        /**
         * Views by pager position, padded with nulls so that set() can index any position created
         * so far.
         */
        private ArrayList<View> mLayouts = new ArrayList<>();
        /**
         * Live page layouts by position, filled in generateItem and cleared in destroyItem;
         * notifyDataSetChanged rebinds only these.
         */
        private Map<Integer, View> adapterMap = new HashMap<>();
        /**
         * Makes firstFocus act only once, and lets the layout listener in onCreate remove itself.
         */
        private boolean mFirstFocused = false;

        public MainViewPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mClassify != null ? mClassify.getRightTabItemSize() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mClassify != null) {
                Classify.TabItemsBean tabItemsBean = mClassify.getRightTabItem(position);
                if (tabItemsBean != null) {
                    return tabItemsBean.getTitle();
                }
            }
            return "";
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, so a plain identity
            // check is enough.
            return (view == o);
        }

        // 初始化一个条目
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.v("MainViewPagerAdapter", "instantiate item #" + position);
            View v = null;
            if (mLayouts.size() > position) {

            }
            if (v == null) {
                v = generateItem(container, position);
            }
            // Grows the list with nulls so set(position) does not throw when pages are created
            // beyond its current size.
            while (mLayouts.size() <= position) {
                mLayouts.add(null);
            }
            mLayouts.set(position, v);
            // The page layout was stored as the view's tag in generateItem; binding it fills the
            // page from mClassify.
            BasePageLayout layout = (BasePageLayout) v.getTag();
            layout.bindData();
            container.addView(v);
            return v;
        }

        public View generateItem(ViewGroup container, int position) {
            Log.v("MainViewPagerAdapter", "generate item #" + position);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View v;
            BasePageLayout layout;
            // Page 0 gets the main layout and MainPageAdapter; the other pages share one layout
            // and get an OtherPageAdapter for their index.
            if (position == 0) {
                v = inflater.inflate(R.layout.scroll_main_page_layout2, container, false);
                layout = v.findViewById(R.id.page);
                mFirstAdapter = new MainPageAdapter();
                layout.useAdapter(mFirstAdapter);
                v.setTag(layout);
            } else {
                v = inflater.inflate(R.layout.scroll_page_layout, container, false);
                layout = v.findViewById(R.id.page);
                layout.useAdapter(new OtherPageAdapter(position));
                v.setTag(layout);
            }
            // Moving focus up from a page goes to the tab strip.
            layout.setNextfocusUp(R.id.tabs);
            adapterMap.put(position, layout);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.v("MainViewPagerAdapter", "destroyItem #" + position);
            View v = (View) object;
            BasePageLayout layout = (BasePageLayout) v.getTag();
            // Drops the layout from adapterMap before unbinding, so later data refreshes skip this
            // destroyed page.
            if (adapterMap != null && adapterMap.containsKey(position)) {
                adapterMap.remove(position);
            }
            layout.unbindData();
            container.removeView(v);
        }

        @Override
        public View getTabView(int position, ViewGroup parent) {
            // Builds a single-line, centered tab label from the same title the pager reports.
            TextView tab = (TextView) LayoutInflater.from(MainActivity.this).inflate(
                    R.layout.layout_tab, parent, false);
            tab.setText(getPageTitle(position));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            return tab;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (adapterMap != null) {
                Set<Integer> keySet = adapterMap.keySet();
                for (Integer position :
                        keySet) {
                    BasePageLayout pageLayout = (BasePageLayout) adapterMap.get(position);
                    pageLayout.bindData();
                }
            }
        }

        /**
         * Gives focus to the first item of page 0 once it exists; until mFirstAdapter is set this
         * does nothing, and the onCreate layout listener keeps calling it.
         */
        public void firstFocus() {
            if (!mFirstFocused && mFirstAdapter != null) {
                if (mFirstAdapter instanceof OtherPageAdapter) {
                    ((OtherPageAdapter) mFirstAdapter).focused();
                    mFirstFocused = true;
                } else if (mFirstAdapter instanceof MainPageAdapter) {
                    ((MainPageAdapter) mFirstAdapter).focus();
                    mFirstFocused = true;
                }
            }
        }
    }

    /**
     * Request code for the quit confirmation; onActivityResult finishes this activity when it
     * returns RESULT_QUIT.
     */
    private static final int REQUEST_QUIT = 1;
    /**
     * Click handler for items on pages after the first; it reads the page and position tags set in
     * OtherPageAdapter.onBindData.
     */
    private View.OnClickListener otherPageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mFocusView = v;
            int position = (int) v.getTag(R.id.position);
            int currentPage = (int) v.getTag(R.id.page);
            jumpToAlbumDetails(currentPage, position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts the SDK with a string resource, then checks for an app upgrade.
        WukongSDK.start(this, getString(R.string.wukong), true);
        UpdateManager.checkBuglyUpgrade(false);
        mRootLayout = findViewById(R.id.root);
        mProgressBar = findViewById(R.id.wukongProgressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        mViewPager = findViewById(R.id.viewpager);
        // Keeps one page on each side of the current one alive, so neighbouring pages are created
        // and bound ahead of time.
        mViewPager.setOffscreenPageLimit(1);
        mPageIndicator = findViewById(R.id.tabs);
        mPageIndicator.setIndicatorColorResource(R.color.tab_indicator);
        mPageIndicator.setIndicatorHeight(2);
        View search = findViewById(R.id.activity_main_search);
        ivLeft = findViewById(R.id.iv_main_attract_left);
        ivRight = findViewById(R.id.iv_main_attract_right);
        mMainAttract = findViewById(R.id.ll_main_attract);
        search.setOnClickListener(this);
        search.setOnFocusChangeListener(this);
        ivLeft.setOnClickListener(this);
        ivLeft.setOnFocusChangeListener(this);
        ivRight.setOnClickListener(this);
        ivRight.setOnFocusChangeListener(this);
        mMainViewPagerAdapter = new MainViewPagerAdapter(MainActivity.this);
        mAdvertHelper = new MainAdvertHelper(MainActivity.this, mMainAttract, ivLeft, ivRight);
        // Empty data until getMainData replies, so the adapters see empty data and not null.
        mClassify = new Classify();
        mViewPager.setAdapter(mMainViewPagerAdapter);
        mPageIndicator.setViewPager(mViewPager);

        // Runs on every layout pass until the first page has taken focus and the pager has a
        // height; only then does it remove itself.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mMainViewPagerAdapter != null) {
                            mMainViewPagerAdapter.firstFocus();
                        }
                        int height = mViewPager.getHeight();
                        // Left padding for the attract bar from the pager height in integer steps:
                        // with a height of 590, (590 - 50) / 18 = 30, and 30 * 5 = 150.
                        int padding = (height - 50) / 18 * 5;
                        mMainAttract.setPadding(padding, 0, 0, 0);
                        if (mMainViewPagerAdapter.mFirstFocused && height > 0) {
                            // Before Jelly Bean only the older, deprecated removal method exists.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                });
        ApiMainClient.getInstance().getMainData(new HttpResultSubscriber<Classify>() {
            @Override
            public void onNext(Classify data) {
                // Swaps in the server data, then refreshes the pages and the tab titles.
                mClassify = data;
                mProgressBar.setVisibility(View.GONE);
                mMainViewPagerAdapter.notifyDataSetChanged();
                mPageIndicator.notifyDataSetChanged();
            }

            @Override
            public void onError(HttpException exception) {
                // On failure the error message is shown and the progress bar hidden; the pager
                // stays on the empty Classify.
                Toast.makeText(MainActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the background each time the activity starts.
        mRootLayout.setBackgroundResource(R.drawable.activity_base_bg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatHelper.getInstance().onPageStart(this, "主页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatHelper.getInstance().onPageEnd(this, "主页");
    }

    /**
     * Back does not close the screen directly; it opens a quit confirmation for REQUEST_QUIT.
     */
    @Override
    public void onBackPressed() {
        RouterHelper.openQuitConfirm(this, REQUEST_QUIT);
        overridePendingTransition(R.anim.left_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_QUIT && resultCode == QuitConfirmActivity.RESULT_QUIT) {
            finish();
        }
        // Both the user center and the album details return here; the login state is re-checked
        // whatever the result code.
        if (requestCode == REQUEST_CODE_NEED_REFRESH) {
            checkUserInfo();
        }
    }

    /**
     * Last clicked item or panel entry, restored after returning from another screen.
     */
    private View mFocusView;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.activity_main_search) {//搜索
            RouterHelper.openSearch(this);
        } else if (i == R.id.iv_main_attract_left) {
            if (mAdvertHelper != null) {
                mAdvertHelper.jumpToActivityAdvert();
            }
        } else if (i == R.id.iv_main_attract_right) {
            StatHelper.getInstance().onEvent("main_click_advert_right");
            RouterHelper.openPayPackage(MainActivity.this, 0);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int i = v.getId();
        if (i == R.id.activity_main_search
                || i == R.id.iv_main_attract_left
                || i == R.id.iv_main_attract_right) {
            // Applies the shared highlight animation to the search and advert buttons when focus
            // changes.
            HighlightHelper.getOrCreateAnimator(v, 2).animateFocus(hasFocus, false);
        }
    }

    /**
     * Starts an asynchronous login check and then, right away and without waiting for the reply,
     * rebinds the pages and refocuses the last clicked view.
     */
    private void checkUserInfo() {
        ApiMainClient.getInstance().checkLoginState(new HttpResultSubscriber<UserInfoBean>() {
            @Override
            public void onNext(UserInfoBean data) {
                // Ignores the reply unless isResumed is set; an active account is saved as the
                // current user and any other state logs the user out.
                if (isResumed && data != null) {
                    if (data.getActivate() == PayConst.LOGIN_ACTIVATE_SUCCESS) {
                        UserInfoUtils.setWechatUserInfo(MainActivity.this, data);
                    } else {
                        UserInfoUtils.logOut(MainActivity.this);
                    }
                }
            }

            @Override
            public void onError(HttpException exception) {
            }
        });

        // 重新刷新界面
        if (mMainViewPagerAdapter != null) {
            mMainViewPagerAdapter.notifyDataSetChanged();
        }
        if (mFocusView != null) {
            // Clearing focus first means the view gets a fresh focus change when it takes focus
            // again.
            mFocusView.clearFocus();
            mFocusView.requestFocus();
        }
    }

    /**
     * Fills an item view with the power, title and picture of the item at this page and position;
     * it does nothing when mClassify is null.
     */
    private void setData(BaseWukongImageView imageView, int page, int position, String url) {
        if (mClassify != null) {
            Classify.TabItemsBean.ItemsBean itemsBean = mClassify.getRightItem(page, position);
            imageView.setFitnessIndex(itemsBean.getPower());
            imageView.setAlbumTitle(itemsBean.getTitle());
            imageView.setImageView(itemsBean.getPic(),R.drawable.placeholder, R.drawable.placeholder);
        }
    }

    /**
     * Logs the click and the lesson title, then opens album details with
     * REQUEST_CODE_NEED_REFRESH; nothing happens when the item is missing.
     */
    private void jumpToAlbumDetails(int currentPage, int position) {
        if (mClassify != null) {
            Classify.TabItemsBean.ItemsBean itemsBean = mClassify.getRightItem(currentPage, position);
            if (itemsBean != null) {
                StatHelper.getInstance().onEvent("main_click_lesson");
                StatHelper.getInstance().onEvent("main_click_lesson_name", itemsBean.getTitle());
                RouterHelper.openAlbumDetails(this, String.valueOf(itemsBean.getId()),
                        itemsBean.getTitle(), REQUEST_CODE_NEED_REFRESH);
            }
        }
    }
}
