/*
 * Shows one lesson album. The subject id and name arrive as intent extras, the name is shown at
 * once, and initData asks ApiMainClient for the album's details. When the reply arrives, the
 * background picture, lesson row and description are filled in and the progress overlay is hidden;
 * on error a toast shows the message instead. While resumed, the activity is registered on the
 * shared bus, so some pay status changes refresh the lesson row, as each resume also does, and
 * onDestroy unbinds it.
 */
package com.obvovo.fitnessstronghold.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.seldetec.up.stat.StatHelper;
import com.google.common.eventbus.Subscribe;
import com.obvovo.common.Constant;
import com.obvovo.common.bus.Bus;
import com.obvovo.common.http.HttpException;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.utils.UserPayInfoCallbacks;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.db.model.VideoDetails;
import com.obvovo.fitnessstronghold.http.ApiMainClient;
import com.obvovo.fitnessstronghold.javabean.Videos;
import com.obvovo.fitnessstronghold.utils.StringUtils;
import com.obvovo.fitnessstronghold.view.WukongHorizontalLinearLayout;
import com.obvovo.fitnessstronghold.view.WukongLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:课程专辑详情页
 */
@Route(path = "/lesson/album/details")
public class AlbumDetailsActivity extends WkBaseActivity implements Constant {

    /**
     * Album id passed to getSubjectMain; null if the launching intent had no "subject_id" extra.
     */
    private String mSubjectId;
    private String mName;
    private TextView albumName;
    private ImageView mBgView;
    private WukongHorizontalLinearLayout mLayout;
    /**
     * Starts empty so it is non-null before the reply, then is replaced with the lesson list from
     * the server reply.
     */
    private List<VideoDetails> mArrayList = new ArrayList<VideoDetails>();
    /**
     * Last non-null server reply; stays null until the first onNext with data.
     */
    private Videos videos;
    private RelativeLayout wukongProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_details);

        Intent intent = getIntent();
        mSubjectId = intent.getStringExtra("subject_id");
        mName = intent.getStringExtra("name");


        albumName = findViewById(R.id.album_details_name);
        mLayout = findViewById(R.id.wukongLayout);

        mBgView = findViewById(R.id.bg_view);
        wukongProgressBar = findViewById(R.id.wukongProgressBar);


        albumName.setText(mName);


        // Must run after the views above are looked up, since the request callbacks write into
        // them.
        initData();
    }


    private void initData() {
        ApiMainClient.getInstance().getSubjectMain(mSubjectId, new HttpResultSubscriber<Videos>() {
            @Override
            public void onNext(Videos data) {
                wukongProgressBar.setVisibility(View.GONE);
                // A null reply only hides the progress overlay; the name and the placeholder views
                // stay as they are.
                if (data != null) {
                    videos = data;
                    // The same drawable is shown while the picture loads and if it fails to load.
                    Glide.with(AlbumDetailsActivity.this).load(data.getBgPic())
                            .placeholder(R.drawable.jianfei).error(R.drawable.jianfei).into(mBgView);
                    //课程列表
                    mArrayList = videos.getLessonList();
                    mLayout.setAdapter(new WukongLayoutAdapter(AlbumDetailsActivity.this, mArrayList));
                    //专辑描述
                    TextView jianjie = findViewById(R.id.album_details_jianjie);
                    if (!StringUtils.isNull(videos.getDesc())) {
                        jianjie.setText(videos.getDesc());
                    } else {
                        // A null or empty description hides the text view instead of leaving a
                        // blank gap.
                        jianjie.setVisibility(View.GONE);
                    }
                    // Gives focus to the first lesson so key navigation starts there; skipped when
                    // the row has no children.
                    if (mLayout.getChildAt(0) != null) {
                        mLayout.getChildAt(0).requestFocus();
                    }

                }
            }

            @Override
            public void onError(HttpException e) {
                Toast.makeText(AlbumDetailsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                wukongProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe
    public void userInfoPayStatus(UserPayInfoCallbacks.UserPayStatusChange payStatus) {
        // Only statuses 4 and 5 trigger a refresh; every other status is ignored.
        if ((payStatus.status == 4) || (payStatus.status == 5)) {
            if (mLayout != null) {
                mLayout.refreshData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means bus events reach this page only
        // while it is resumed.
        Bus.getOttoBus().register(this);
        StatHelper.getInstance().onPageStart(this, "课程详情页");

        // Runs on every resume, including the first one right after onCreate, before the server
        // reply has set an adapter.
        if (mLayout != null) {
            mLayout.refreshData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bus.getOttoBus().unregister(this);
        StatHelper.getInstance().onPageEnd(this, "课程详情页");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLayout != null) {
            // Releases the lesson row's bindings when the page is destroyed.
            mLayout.unbindData();
        }
    }
}
