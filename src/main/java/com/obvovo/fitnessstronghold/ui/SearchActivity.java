/*
 * Runs a live lesson search from an on-screen keyboard or the soft keyboard. Each accepted change
 * to the text field (letters and digits only) calls searchVideosByKey, which queries
 * ApiMainClient. A non-empty answer gets a fresh SearchItemAdapter bound to the grid; an empty one
 * shows the empty-result text instead. The grid holds at most four tiles, and the fourth becomes a
 * "more results" link when there are over four lessons; clicking a lesson opens the player. Tile
 * lock icons follow UserInfoUtils.canPlayVideo and are refreshed on resume and on pay-status
 * events, which arrive only while the bus registration from onResume lasts.
 */
package com.obvovo.fitnessstronghold.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldetec.up.stat.StatHelper;
import com.google.common.eventbus.Subscribe;
import com.obvovo.common.bus.Bus;
import com.obvovo.common.http.HttpException;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.router.RouterHelper;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.utils.UserPayInfoCallbacks;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.adapter.WKNineAdapter;
import com.obvovo.fitnessstronghold.db.model.VideoDetails;
import com.obvovo.fitnessstronghold.http.ApiMainClient;
import com.obvovo.fitnessstronghold.javabean.Videos;
import com.obvovo.fitnessstronghold.utils.StringUtils;
import com.obvovo.fitnessstronghold.utils.Utils;
import com.obvovo.fitnessstronghold.view.RightWukongImageView;
import com.obvovo.fitnessstronghold.view.WkKeyboardView;
import com.obvovo.fitnessstronghold.view.WukongGridLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 课程搜索用
 */
@Route(path = "/lesson/search")
public class SearchActivity extends WkBaseActivity implements WkKeyboardView.onKeyClickListener,
        View.OnClickListener,TextWatcher,View.OnFocusChangeListener {
    /**
     * Inflates grid tiles in SearchItemAdapter.getView.
     */
    private LayoutInflater mLayoutInflater;
    private WukongGridLayout mLayout;
    private EditText mTxt;
    /**
     * Latest accepted result, replaced only by a non-null answer for the current key.
     */
    private Videos mVideos;
    private TextView mEmptyResult;
    /**
     * Trimmed field text at the time of the last request; onNext compares its captured key against
     * it to drop stale answers.
     */
    private String mSearchKey;
    /**
     * Clickable row around the field. Clicking it switches the field into editing, and its
     * background marks that state until the field loses focus.
     */
    private View mEditItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_search);
        WkKeyboardView wkKeyboardView = findViewById(R.id.keyboard);
        wkKeyboardView.setOnKeyClickListener(this);
        wkKeyboardView.requestFocus();
        // Moving up from the keyboard and down from the grid both land on the edit row between
        // them.
        wkKeyboardView.setNextfocusUp(R.id.search_edit_item);

        mLayout = findViewById(R.id.search_item_gridlayout);
        mLayout.setNextfocusDown(R.id.search_edit_item);

        mTxt = findViewById(R.id.activity_search_txt);
        mTxt.addTextChangedListener(this);
        // The field starts unfocusable and unclickable so remote navigation stays on the keyboard
        // and grid; onClick for the edit row turns both back on.
        mTxt.setFocusable(false);
        mTxt.setClickable(false);
        mTxt.setOnFocusChangeListener(this);
        mEditItem = findViewById(R.id.search_edit_item);
        mEditItem.setOnClickListener(this);
        mEmptyResult = findViewById(R.id.empty_search_result);
        //初始化
        searchVideosByKey();
    }




    /**
     * Events are received only between onResume and onPause, while this is registered on the bus.
     * Statuses 4 and 5 trigger a grid refresh, and any other status is ignored.
     */
    @Subscribe
    public void userInfoPayStatus(UserPayInfoCallbacks.UserPayStatusChange change){
        if ((change.status == 4 ||
                change.status == 5) &&
                mLayout != null){
            mLayout.refreshData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps events flowing only while the page
        // is in front.
        Bus.getOttoBus().register(this);
        StatHelper.getInstance().onPageStart(this, "课程搜索页");
        // Refreshes the bound tiles each time the page comes back to the front.
        if (mLayout != null){
            mLayout.refreshData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bus.getOttoBus().unregister(this);
        StatHelper.getInstance().onPageEnd(this, "课程搜索页");
    }

    /**
     * Adapter over one search result. Its own mVideos and mSearchKey shadow the activity's fields,
     * so each instance keeps the result and key it was built with while newer searches replace the
     * activity's copies.
     */
    private class SearchItemAdapter extends WKNineAdapter implements View.OnClickListener{
        private Videos mVideos;
        private String mSearchKey;
        private SearchItemAdapter(Videos videos) {
            this.mVideos = videos;

        }

        private SearchItemAdapter(Videos videos,String searchKey){
            this.mVideos = videos;
            this.mSearchKey = searchKey;
        }

        /**
         * Caps the tile count at four: 7 lessons give 4 tiles, 3 give 3, and a null result gives
         * 0.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (mVideos != null && mVideos.getLessonSize() > 4){
                count = 4;
            }else if (mVideos != null && mVideos.getLessonSize() <= 4){
                count = mVideos.getLessonSize();
            }

            return count;
        }

        @Override
        public View getView(int position, ViewGroup parent, View convertView) {
            View view = convertView;
            if (view == null){
                view = mLayoutInflater.inflate(R.layout.layout_item,parent,false);
            }

            return view;
        }

        @Override
        public void onBindData(int position, View contentView) {
            RightWukongImageView rightWukongImageView = (RightWukongImageView) contentView;
            rightWukongImageView.setVisibility(View.VISIBLE);
            // With more than four lessons, position 3 becomes the "more results" tile; with
            // exactly four, it shows the fourth lesson. For example, 6 lessons bind lessons 0 to 2
            // plus the more tile.
            if (position ==3 && mVideos.getLessonSize() > 4){
                rightWukongImageView.setAlbumTitle(getString(R.string.more_search_result));
                rightWukongImageView.setImageViewResId(R.drawable.more_album);
            }else {
                VideoDetails videoDetails = mVideos.getLessonByPosition(position);
                if (videoDetails != null){
                    //课程名称
                    rightWukongImageView.setAlbumTitle(videoDetails.getTitle());
                    rightWukongImageView.setImageView(mVideos.getVideoPic(position),R.drawable.placeholder,R.drawable.placeholder);
                }
                //是否LOCK
                rightWukongImageView.setIsLock(!UserInfoUtils.canPlayVideo(SearchActivity.this));
            }

            // Clears extra fields a reused tile may still hold, then stores the position as the
            // tag that onClick reads.
            rightWukongImageView.setFitnessIndex(null);
            rightWukongImageView.setOtherDes(null);
            rightWukongImageView.setTag(position);
            rightWukongImageView.setOnClickListener(this);
        }

        @Override
        public void onRefreshData(int position, View contentView) {
            RightWukongImageView rightWukongImageView = (RightWukongImageView) contentView;
            // Every lesson tile gets its lock state refreshed; the "more" tile has none.
            if (position < 3 || mVideos.getLessonSize() <= 4){
                rightWukongImageView.setIsLock(!UserInfoUtils.canPlayVideo(SearchActivity.this));
            }
        }


        @Override
        public void onUnBindData(int position, View contentView) {
            // Releases the tile's image and hides it; onBindData makes it visible again when the
            // tile is reused.
            RightWukongImageView rightWukongImageView;
            if (contentView instanceof RightWukongImageView){
                rightWukongImageView = (RightWukongImageView) contentView;
                rightWukongImageView.releaseImageViewDrawable();
                rightWukongImageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // The position comes from the tag set in onBindData.
            int position = (Integer) view.getTag();
            switch (position){
                case 3:
                    // Opens the full result list for the key this adapter was built with. With
                    // four or fewer lessons, position 3 is an ordinary lesson and opens the
                    // player.
                    if (mVideos.getLessonSize() > 4){
                        //更多专辑搜索结果
                        RouterHelper.openMoreResult(SearchActivity.this,mSearchKey);

                    }else {
                        if (mVideos != null && mVideos.getLessonSize() > position) {
                            VideoDetails videoDetails = mVideos.getLessonByPosition(position);
                            if (videoDetails != null){
                                //播放model类
                                Utils.jumpToPlayerActivity(SearchActivity.this,videoDetails);
                            }
                        }
                    }
                    break;
                default:
                    // The size check guards a position past the end of the result, and a null
                    // lesson is skipped.
                    if (mVideos != null && mVideos.getLessonSize() > position) {
                        VideoDetails videoDetails = mVideos.getLessonByPosition(position);
                        if (videoDetails != null){
                            //播放model类,
                            Utils.jumpToPlayerActivity(SearchActivity.this,videoDetails);
                        }
                    }
                    break;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the trimmed field text into mSearchKey, logs it, and requests matching videos.
     * onCreate calls it once before any typing; after that it runs on every accepted edit and on
     * the keyboard's search key.
     */
    private void searchVideosByKey(){
        mSearchKey = mTxt.getText().toString().trim();
        StatHelper.getInstance().onEvent("search_keyword",mSearchKey);
        // A final copy of the key for the callback, while mSearchKey keeps changing as the user
        // types.
        final String key = mSearchKey;
        ApiMainClient.getInstance().searchVideos(mSearchKey, new HttpResultSubscriber<Videos>() {
            @Override
            public void onNext(Videos videos) {
                // A null result leaves the previous grid and visibility unchanged. Live search
                // asks once a keystroke and answers may come back out of order: one for an older
                // key is dropped, so the grid always shows the key in the field.
                if (videos != null && key.equals(mSearchKey)){
                    mVideos = videos;
                    // Each non-empty answer gets a new adapter, so the tiles always come from this
                    // answer. An empty answer hides the grid and shows the empty-result text.
                    if (mVideos.getLessonSize() > 0){
                        mLayout.setVisibility(View.VISIBLE);
                        mEmptyResult.setVisibility(View.GONE);
                        SearchItemAdapter adapter = new SearchItemAdapter(mVideos,mSearchKey);
                        mLayout.setAdapter(adapter);
                        mLayout.bindData();
                    }else {
                        mLayout.setVisibility(View.GONE);
                        mEmptyResult.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Unlike onNext, failures are not checked against the current key, so any failed
            // request, even an older one, switches to the empty-result view.
            @Override
            public void onError(HttpException e) {
                mLayout.setVisibility(View.GONE);
                mEmptyResult.setVisibility(View.VISIBLE);
            }
        });

    }
    /**
     * Handles the on-screen keyboard. Every edit happens at the end of the text because editPos is
     * the current length. Each change then passes through onTextChanged, which filters the text
     * and searches.
     */
    @Override
    public void onclick(View view) {
        Editable editable = mTxt.getText();
        if (editable == null) {
            return;
        }
        int editPos = mTxt.getText().length();
        if (editPos <= 0) {
            editPos = 0;
        }
        switch (view.getId()) {
            case R.id.delete:
                // Deleting from an empty field only shows a toast; otherwise the last character
                // goes, so ab1 becomes ab.
                if (mTxt.getText().length() == 0) {
                    Toast.makeText(this, R.string.delete_empty, Toast.LENGTH_SHORT).show();
                } else {
                    editable.delete(mTxt.getText().length() - 1, mTxt.getText().length());
                }
                break;
            case R.id.search:
                // The search key on a field that StringUtils.isNull rejects shows a toast instead
                // of searching.
                if (mTxt.getText() == null || StringUtils.isNull(mTxt.getText().toString())) {
                    Toast.makeText(this, R.string.search_empty, Toast.LENGTH_SHORT).show();
                } else {
                    //进行搜索
                    searchVideosByKey();
                }
                break;
            case R.id.clear_all:
                editable.clear();
                break;
            default:
                // Any other key is treated as a character key and its label is appended; views
                // that are not a TextView are ignored.
                if (view instanceof TextView) {
                    String text = ((TextView) view).getText().toString();
                    editable.insert(editPos, text);
                }
        }
    }

    //点击进入编辑状态
    @Override
    public void onClick(View view) {
        // Enables focus and clicks on the field, focuses it and forces the soft input open. The
        // new background stays until onFocusChange sees the field lose focus.
        switch (view.getId()){
            case R.id.search_edit_item:
                mTxt.setEnabled(true);
                mTxt.setFocusable(true);
                mTxt.setClickable(true);
                mTxt.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) mTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mTxt,InputMethodManager.SHOW_FORCED);
                mEditItem.setBackgroundResource(R.drawable.selecter_edit_bg2);

                break;
            default:
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole text must be ASCII letters or digits, or the span just inserted is deleted
        // again. For example, typing - after ab gives s = ab-, start 2, count 1, so delete(2, 3)
        // restores ab. That deletion calls back here with ab, which passes and searches for ab.
        // Text that StringUtils.isNull rejects starts no search, so the previous results stay on
        // screen.
        if (!TextUtils.isEmpty(s) && !isLetterOrNum(s)){
            Toast.makeText(SearchActivity.this,R.string.letter_or_num,Toast.LENGTH_SHORT).show();
            mTxt.getText().delete(start,count + start);
        }else if (!StringUtils.isNull(mTxt.getText().toString())){
            //进行搜索
            searchVideosByKey();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * matches() requires the whole sequence to fit the pattern: A1b passes, while a1- or a letter
     * with an accent fails, since only ASCII ranges are listed. The pattern is compiled on each
     * call.
     */
    private boolean isLetterOrNum(CharSequence str){
        String reg = "^[A-Za-z0-9]+";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Restores the field's idle background when it loses focus, undoing the editing background set
     * in onClick.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()){
            case R.id.activity_search_txt:
                if (!hasFocus){
                    mEditItem.setBackgroundResource(R.drawable.selecter_edit_bg);
                }
            default:
                break;
        }

    }
}
