/*
 * Plays one lesson passed in the intent, after checking that the user is logged in and has paid.
 * When the "controllable" extra is set, it keeps mVideoInfo up to date with status, duration and
 * progress, and reports start and stop to WukongSDK. The registered VideoControlCallback lets the
 * SDK read that info and drive play, pause, seek and volume. onCreate sends an unpaid user to the
 * login (request 1) or pay (request 2) screen, and onActivityResult resumes or finishes based on
 * which one returned. A buffering spinner is shown from onStart and toggled by playback callbacks
 * and the handler tick.
 */
package com.obvovo.fitnessstronghold.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.seldetec.up.stat.StatHelper;
import com.obvovo.common.Constant;
import com.obvovo.common.router.RouterHelper;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.utils.Preferences;
import com.obvovo.fitnessstronghold.PlayerConstant;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.db.DBUtils;
import com.obvovo.fitnessstronghold.db.model.VideoDetails;
import com.obvovo.fitnessstronghold.dialog.ErrorDialog;
import com.obvovo.fitnessstronghold.dialog.FullScreenDialogFragment;
import com.obvovo.fitnessstronghold.utils.Utils;
import com.fenvara.playerv3.BasePlayerActivityV3;
import com.torvizo.sdk.WukongSDK;
import com.torvizo.sdk.video.VideoControlCallback;
import com.torvizo.sdk.video.VideoInfo;

import java.util.Date;

public class PlayerActivity extends BasePlayerActivityV3 implements
        Constant, PlayerConstant {

    /**
     * Passed to VideoInfo as the video type.
     */
    public static final int VIDEO_TYPE_DIANBO = 2;

    private ImageView mBufferingSpin;

    private AnimationDrawable animationDrawable;
    private View mBufferingIcon;

    /**
     * State handed to the SDK through onCurrentVideoInfoRequest. Status, progress and duration are
     * written only when mControllable is set; volume is written always.
     */
    private VideoInfo mVideoInfo;
    private VideoDetails mVideoDetails;
    private AudioManager mAudioManager;
    /**
     * Set in onResume and cleared in onPause. Playback errors show the error dialog only while it
     * is true.
     */
    private boolean isResumed;
    /**
     * Once set, the handler keeps the spinner hidden even though the video is not playing.
     */
    private boolean mVideoError;
    private boolean mControllable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // 是否受控,来自悟空传入,用于接入悟空能力
        mControllable = intent.getBooleanExtra("controllable", false);
        // The intent must carry "videos": it is dereferenced on the next lines with no null check.
        mVideoDetails = intent.getParcelableExtra("videos");

        int currentPos = intent.getIntExtra("position", 0);

        int lessonId = mVideoDetails.getLessonId();
        String title = mVideoDetails.getTitle();

        mVideoInfo = new VideoInfo(title, mVideoDetails.getPic(),
                0, 0,
                VideoInfo.RESOLUTION.MEDIUM, VIDEO_TYPE_DIANBO,
                String.valueOf(lessonId), VideoInfo.STATUS.UNKNOWN, 0,
                0, 0, currentPos,
                null, 2);

        // get system audio manager
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Seeds the reported volume and its maximum from the music stream, the same stream
        // onVolumeChange adjusts.
        mVideoInfo.volumeMax = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVideoInfo.volume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        // 悟空接口 注册回调接口
        WukongSDK.registerVideoControlCallback(callback);

        // 保存播放历史
        DBUtils.saveLessonHistory(new Date(), mVideoDetails);
        // 登录,判断支付状态
        if (UserInfoUtils.isLogined(this)) {
            // Request codes 1 (login) and 2 (payment) are matched in onActivityResult to decide
            // whether to play or finish.
            if (UserInfoUtils.isPayed(this)) {
                startPlayVideo();
            } else {
                RouterHelper.openPayPackage(this, 2);
            }
        } else {
            RouterHelper.openLogin(this, 1);
        }
    }

    /**
     * Runs from onCreate when already paid, or after a login or payment result. The SDK callback
     * is registered again here, and the history timestamp is saved again.
     */
    private void startPlayVideo() {
        if (null == mVideoDetails)
            return;
        // 开始播放
        String playUrl = mVideoDetails.getRouter();
        int lessonId = mVideoDetails.getLessonId();
        // 悟空接口
        WukongSDK.registerVideoControlCallback(callback);
        setVideoInfo(playUrl, null, null, String.valueOf(lessonId));

        // 记录今天首次播放时间
        long playVideoTime = (long) Preferences.getParam("todayFirstPlayVideoTime", 0L);
        // The stored default of 0 is not today, so the first play of each day stores the current
        // time.
        if (!DateUtils.isToday(playVideoTime)) {
            Preferences.setParam("todayFirstPlayVideoTime", System.currentTimeMillis());
        }

        // 更新播放历史时间
        DBUtils.saveLessonHistory(new Date(), mVideoDetails);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Finishes when the user is neither logged in nor paid.
        if (!UserInfoUtils.isLogined(this) && !UserInfoUtils.isPayed(this)) {
            finish();
        }
        // After login a paid user plays; an unpaid one gets the purchase screen with request 2.
        if (requestCode == 1) {
            // After login a paid user plays, and an unpaid one gets the purchase screen with
            // request 2.
            if (UserInfoUtils.isLogined(this)) {// 登录返回判断vip
                if (UserInfoUtils.isPayed(this)) {
                    startPlayVideo();
                } else {
                    ARouter.getInstance().build("/user/buy").navigation(this, 2);
                }
            } else {
                finish();
            }
        }

        // Back from payment: plays if now paid, and otherwise leaves the player.
        if (requestCode == 2) {
            if (UserInfoUtils.isPayed(this)) {
                startPlayVideo();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onVideoStart() {
        if (mControllable) {
            // 播放状态回调
            mVideoInfo.status = VideoInfo.STATUS.PLAYING;
            // The duration is recorded only once the view reports a positive value.
            if (null != mVideoView && mVideoView.getDuration() > 0) {
                // 进度条问题 mVideoView
                mVideoInfo.durationSeconds = mVideoView.getDuration();
            }
        }
    }

    @Override
    public void onVideoPause() {
        StatHelper.getInstance().onEvent("player_click_video_pause");
        if (mControllable) {
            // 播放状态回调
            mVideoInfo.status = VideoInfo.STATUS.PAUSED;
        }
        showBufferingAnimation(false);
    }

    @Override
    public void onVideoContinue() {
        StatHelper.getInstance().onEvent("player_click_video_continue");
        if (mControllable) {
            // 播放状态回调
            mVideoInfo.status = VideoInfo.STATUS.PLAYING;
        }
        showBufferingAnimation(false);
    }

    @Override
    public void onVideoCompletion() {
        StatHelper.getInstance().onEvent("player_play_complete");
        if (mControllable) {
            // 播放状态回调
            mVideoInfo.status = VideoInfo.STATUS.STOPPED;
        }
        // The player closes as soon as the lesson ends.
        finish();
    }

    @Override
    public void onVideoRewStart() {
        StatHelper.getInstance().onEvent("player_play_start");
    }

    @Override
    public void onVideoRewEnd() {

    }

    @Override
    public void onVideoFfwdStart() {

    }

    @Override
    public void onVideoFfwdEnd() {

    }

    @Override
    public void onVideoPlayError(String errMsg) {
        if (mControllable) {
            // 播放状态回调
            mVideoInfo.status = VideoInfo.STATUS.STOPPED;
        }
        StatHelper.getInstance().onEvent("player_play_error");
        Toast.makeText(PlayerActivity.this,
                getString(R.string.player_error_reason) + errMsg, Toast.LENGTH_SHORT)
                .show();
        // Set before the dialog so that later handler ticks keep the spinner off.
        this.mVideoError = true;
        // When not resumed, only the toast appears and the activity stays open.
        if (isResumed) {
            showBufferingAnimation(false);
            ErrorDialog errorDialog = new ErrorDialog(this, R.style.error);
            errorDialog.setCallBack(new ErrorDialog.CallBack() {
                @Override
                public void setActivityCallBack() {
                    finish();
                }
            });
            errorDialog.show();
        }
    }

    @Override
    public void onVideoBufferStart() {
        if (mControllable) {
            // 播放状态回调
            mVideoInfo.status = VideoInfo.STATUS.BUFFERING;
        }
        showBufferingAnimation(true);
    }

    @Override
    public void onVideoBufferEnd() {
        showBufferingAnimation(false);
    }

    /**
     * Left empty; BACK is handled in onKeyDown instead.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A BACK key down closes the player, and every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void initContent(ViewGroup contentLayout) {
        // Inflated into the base player's content layout. The buffering views saved here are used
        // by showBufferingAnimation.
        View playView = View.inflate(this, R.layout.activity_player, null);
        mBufferingIcon = playView.findViewById(R.id.buffering);
        mBufferingSpin = playView.findViewById(R.id.buffering_spin);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(playView, lp);

    }

    @Override
    public void handler() {
        Log.i("alex", "handler :");

        // Progress is copied only when positive, so a zero reading never overwrites the last known
        // position.
        if (mControllable) {
            // 播放进度回调
            if (null != mVideoView && mVideoView.getCurrentPosition() > 0) {
                mVideoInfo.progressSeconds = mVideoView.getCurrentPosition();
            }
        }
        if (null != mVideoView) {
            // Hides the spinner while playing or after an error, and shows it otherwise. Both
            // operands are evaluated because of the non-short-circuit '|'.
            if (mVideoView.isPlaying() | mVideoError) {
                showBufferingAnimation(false);
            } else {
                showBufferingAnimation(true);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The frame animation is attached and started on each onStart, and the spinner is shown
        // until playback callbacks hide it.
        mBufferingSpin
                .setBackgroundResource(R.drawable.player_wait_animation);
        animationDrawable = (AnimationDrawable) mBufferingSpin
                .getBackground();
        animationDrawable.start();
        showBufferingAnimation(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK is told playback started or stopped on each resume and pause, but only for
        // controllable sessions.
        if (mControllable)
            WukongSDK.notifyVideoStarted();
        StatHelper.getInstance().onPageStart(this, "视频播放页");
        this.isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mControllable)
            WukongSDK.notifyVideoStopped();
        StatHelper.getInstance().onPageEnd(this, "视频播放页");
        this.isResumed = false;
        // Hides the spinner while in the background.
        showBufferingAnimation(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (animationDrawable != null) {
            // The frame animation started in onStart is stopped here.
            animationDrawable.stop();
        }
    }


    /**
     * Showing restarts the frame animation on the spin view. Hiding makes the container GONE, and
     * the frame animation itself is stopped only in onStop.
     */
    private void showBufferingAnimation(boolean show) {
        if (show) {// show
            mBufferingIcon.setVisibility(View.VISIBLE);
            AnimationDrawable animation = (AnimationDrawable) mBufferingSpin.getBackground();
            if (null != animation)
                animation.start();
        } else {
            // hide
            mBufferingSpin.clearAnimation();
            mBufferingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 从悟空接收的命令
     */
    private VideoControlCallback callback = new VideoControlCallback() {

        // The duration is refreshed from the view on each request, so the SDK gets the current
        // value even before onVideoStart records it.
        @Override
        public VideoInfo onCurrentVideoInfoRequest() {
            if (null != mVideoView) {
                mVideoInfo.durationSeconds = mVideoView.getDuration();
            }
            return mVideoInfo;
        }

        @Override
        public void onPlay() {
            continuePlayVideo();
            dismissMediaController();
        }

        @Override
        public void onPause() {
            // Pauses only when actually playing, so a repeat pause does nothing.
            if (null != mVideoView && mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }

        @Override
        public void onSeek(int seconds) {
            if (null != mVideoView) {
                mVideoView.seekTo(seconds);
            }
        }

        @Override
        public void onVolumeChange(int newVolume) {
            // The volume is read back after setting, so mVideoInfo holds the level the system
            // actually applied.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume,
                    AudioManager.FLAG_SHOW_UI);
            mVideoInfo.volume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public void onEpisodeSelect(int index) {
            // The index is not used to choose a lesson: the current mVideoDetails is relaunched
            // and this activity finishes. The toast shows index + 1, so index 0 shows "1".
            if (null != mVideoDetails) {
                Utils.jumpToPlayerActivity(PlayerActivity.this, mVideoDetails);
                finish();
            }
            Toast.makeText(PlayerActivity.this,
                    getString(R.string.player_selection) + (index + 1),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResolutionChange(VideoInfo.RESOLUTION res) {
            // Only a toast is shown; the stream is not changed.
            Toast.makeText(PlayerActivity.this,
                    getString(R.string.player_switch_resolution),
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Resumes playback on ok or back, and closes the player on cancel.
     */
    private FullScreenDialogFragment.FullScreenDialogFragmentCallback quitCallback = new FullScreenDialogFragment.FullScreenDialogFragmentCallback() {

        @Override
        public void ok() {
            continuePlayVideo();
            dismissMediaController();
        }

        @Override
        public void cancel() {
            finish();
        }

        @Override
        public void back() {
            continuePlayVideo();
            dismissMediaController();
        }
    };


}
