/*
 * Plays one video session: setVideoInfo picks a local file or a URL, videoPlay attaches a new
 * media controller and the listeners and starts the view, and onInfo turns player info codes into
 * the abstract callbacks a subclass implements. A DelayedHandler runs a 1 s tick (MSG_CHECK) and a
 * 15 s stall check (MSG_CHANGE_VIDEO) that moves on through the sniffed mVideoAddressList.
 * Lifecycle methods save, pause, resume and stop playback and cancel those messages, and a
 * receiver finishes the activity on screen-off or on network loss. Start stamps for buffering,
 * pausing, time away and seeking go into running totals through Util.getCumulativeTime, and
 * getTotalWatchTime subtracts those totals.
 */
package com.fenvara.playerv3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvovo.lc.LC;
import com.fenvara.playerv3.nanohttpd.HttpServer;
import com.torvizo.videosniffer.Sniffer;
import com.torvizo.videosniffer.SnifferCallback;
import com.torvizo.videosniffer.VideoAddress;

import java.util.List;

/**
 * desc: 播放器封装类
 */
public abstract class BasePlayerActivityV3 extends FragmentActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {


    /**
     * The 15 s stall check, posted by onResume, onInfo, playOnlineVideo and DelayedHandler.
     * removeMessages(MSG_CHANGE_VIDEO) cancels any pending one.
     */
    public static final int MSG_CHANGE_VIDEO = 0x125;
    /**
     * The 1 s tick: each run compares the position with the last one, calls handler() and posts
     * itself again, so it repeats until onPause, onStop, onError or the pause code removes it.
     */
    public static final int MSG_CHECK = 0x821;
    /**
     * Set to true by the tick the first time it sees real progress; nothing in this class sets it
     * back to false.
     */
    boolean mPlayed = false;
    /**
     * Both the position videoPlay seeks to and the position the tick saw last. The tick overwrites
     * it each second, so a source switch starts where the tick last saw playback.
     */
    int mLastPosition = 0;
    /**
     * True until the first 2080 info code, which counts as the first start; each later 2080 counts
     * as a resume from a pause.
     */
    boolean isFirst = true;
    private String mPlayUrl, mTitle;
    private long startTime;
    private String mVid;
    /**
     * Set by onError and cleared by each videoPlay; while it is true, onCompletion reports
     * nothing.
     */
    private Boolean isOnError = false;
    /**
     * Addresses from the sniffer, and mCurrentIndex picks the one that plays. It stays null until
     * onSuccess runs, so a stall check or error before then takes the no-source path.
     */
    private List<VideoAddress> mVideoAddressList;
    private Handler mDelayHandler;
    private String mCurrentStream;
    private ViewGroup parent;
    /**
     * Each pair holds a running total and an open start stamp. A stamp of 0 means no span is open,
     * and getCumulativeTime then adds nothing.
     */
    private long mTotalBufferTime = 0, mBufferStartTime = 0;
    private long mTotalPauseTime = 0, mPauseStartTime = 0;
    private long mTotalResumeTime = 0, mResumeStartTime = 0;
    private long mTotalRewTime = 0, mRewStartTime = 0;
    private long mTotalFfwdTime = 0, mFfwdStartTime = 0;
    /**
     * Wall-clock time of the first start, or 0 before it; while it is 0, onResume posts no checks
     * and getTotalWatchTime returns 0.
     */
    private long mVideoStartTime = 0;
    private boolean isPlayedLocalVideo = false; //是否播放过的是本地资源
    private ScreenStatReceiver screenStatReceiver;
    private IntentFilter intentFilter;
    /**
     * Bundle key for the saved position; the paused flag is saved under "paused" next to it.
     */
    public static final String PLAYING_POSITION = "com.torvizo.player.playing_progress";
    public static final String REAL_PATH = "http://%s:12107/?action=pull_video&mimetype=application/x-mpegURL&videopath=%s";
    public WukongVideoView mVideoView;
    /**
     * Starts at 0 and only goes up, once per stall, so it can reach size(); the stall check and
     * onError treat that as no address left.
     */
    private int mCurrentIndex;
    private int mCurrentPosition = 0;//视频播放的时候记录的时间，当其他的事件发生的时候保存时间用于恢复（样例： 打开 退出 返回 打开）
    /**
     * Set by the 2073 code and cleared by the next 2080. While it is true, onResume neither
     * restarts playback nor posts checks, and onPause opens no away span.
     */
    private boolean mVideoPaused;//保存是否在暂停状态


    /**
     * Called from initView after mVideoView and the handler exist, with the root view as the
     * container.
     */
    public abstract void initContent(ViewGroup parent); //初始化播放器相关内容以及界面展示

    public abstract void onVideoPlayError(String errorMsg); //播放器错误

    public abstract void onVideoStart(); //第一次开始

    public abstract void onVideoRewStart(); //快退开始

    public abstract void onVideoRewEnd(); //快退结束

    public abstract void onVideoFfwdStart(); //快进开始

    public abstract void onVideoFfwdEnd(); //快进结束

    public abstract void onVideoContinue(); //继续播放

    public abstract void onVideoPause(); //暂停播放

    public abstract void onVideoBufferStart(); //缓冲开始

    public abstract void onVideoBufferEnd(); //缓冲结束

    public abstract void onVideoCompletion(); //播放完毕。结束

    /**
     * Called once per MSG_CHECK tick, after mLastPosition and mPlayed have been updated.
     */
    public abstract void handler(); //规定时间间隔做的事情



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("mandy", "onCreate :");

        LC.init(this);
        setContentView(R.layout.activity_newplayerv3);
        HttpServer.getInstance(this);
        parent = findViewById(R.id.root_view); //控制器父容器
        // Must come after setContentView, because initView looks up views in this layout.
        initView();

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The keep-screen-on flag set here is cleared in onStop.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (screenStatReceiver != null) {
            // onRestart runs only after onStop, so this undoes the unregister there; the first
            // registration happens in initView.
            registerReceiver(screenStatReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止m3u8服务，避免占用端口号
        HttpServer.tryStop();
    }

    /**
     * The video view and handler are set before initContent so subclasses can use them there. The
     * receiver registered here is unregistered in onStop and registered again in onRestart.
     */
    public void initView() {
        mVideoView = findViewById(R.id.wukong_video_view);
        mVideoView.setOnErrorListener(this);
        mDelayHandler = new DelayedHandler(this);

        initContent(parent);

        // 注册监听
        screenStatReceiver = new ScreenStatReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);  //屏幕点亮广播
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(screenStatReceiver, intentFilter);
    }


    /**
     * Called for a local file, a direct URL, each sniffed address and each stall switch; every
     * call builds a new controller and sets the listeners again.
     */
    public void videoPlay(String uri) {
        // Clears the error flag so that completion of this new source is reported again.
        isOnError = false;
        mCurrentStream = uri;
        mVideoView.setVideoURI(Uri.parse(uri));

        WukongMediaController mediaController = new WukongMediaController(this);
        mVideoView.setMediaController(mediaController);

        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.requestFocus();

        // Seeks before starting: mLastPosition is 0 the first time, or the position the last tick
        // saw on a switch.
        mVideoView.seekTo(mLastPosition);//起播位置

        // Seek spans: each start stamps the time, and each end adds the span to its total and
        // clears the stamp. A span under 1 s counts as 1000 ms.
        mediaController.setRewAndFfwdCallBack(new WukongMediaController.RewAndFfwdCallBack() {
            @Override
            public void onRewEnd() {
                Log.v("mandy", "onRewEnd");
                mTotalRewTime = Util.getCumulativeTime(mTotalRewTime, mRewStartTime);
                mRewStartTime = 0;
                onVideoRewEnd();
            }

            @Override
            public void onFfwdEnd() {
                Log.v("mandy", "onFfwdEnd");
                mTotalFfwdTime = Util.getCumulativeTime(mTotalFfwdTime, mFfwdStartTime);
                mFfwdStartTime = 0;
                onVideoFfwdEnd();
            }

            @Override
            public void onRewStart() {
                mRewStartTime = System.currentTimeMillis();
                Log.v("mandy", "onRewStart");
                onVideoRewStart();
            }

            @Override
            public void onFfwdStart() {
                mFfwdStartTime = System.currentTimeMillis();
                Log.v("mandy", "onFfwdStart");
                onVideoFfwdStart();
            }
        });
        if (!TextUtils.isEmpty(mTitle))
            mediaController.setTitle(mTitle);
        mVideoView.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open buffering span. The away period starts now and is added to
        // mTotalResumeTime in onResume, unless a user pause is open: its span already counts it.
        mTotalBufferTime = Util.getCumulativeTime(mTotalBufferTime, mBufferStartTime);
        mResumeStartTime = mVideoPaused ? 0 : System.currentTimeMillis();
        if (mVideoView != null) {
            // Saved so that onResume can seek back to it; onSaveInstanceState reads the view
            // separately.
            mCurrentPosition = mVideoView.getCurrentPosition();
            Log.i("mandy", " onPause 当前进度为:" + mCurrentPosition);
            // With the listener detached, info codes raised while away do not reach onInfo;
            // onResume attaches it again.
            mVideoView.setOnInfoListener(null);
            mVideoView.pause();
        }

        if (mDelayHandler != null) {
            // Both checks stop while away; onResume posts them again only if playback had started
            // and was not paused.
            mDelayHandler.removeMessages(MSG_CHANGE_VIDEO);
            mDelayHandler.removeMessages(MSG_CHECK);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mCurrentPosition >= 0 && mVideoView != null) {
            mVideoView.setOnInfoListener(this);

            // A video paused by the user stays paused; otherwise playback starts again at the
            // position onPause saved.
            if (!mVideoPaused) {
                mVideoView.start();
                mVideoView.seekTo(mCurrentPosition);
            }
        }

        // Adds the away span that onPause opened. Example: away 4 s adds 4000; away 200 ms still
        // adds 1000; a stamp of 0 adds nothing.
        mTotalResumeTime = Util.getCumulativeTime(mTotalResumeTime, mResumeStartTime);
        mResumeStartTime = 0;
        Log.i("mandy", "mTotalResumeTime :" + mTotalResumeTime);

        // Only creates a handler when none exists; onStop clears messages but keeps the one from
        // initView.
        if (mDelayHandler == null) {
            mDelayHandler = new DelayedHandler(this);
        }
        // Posts the 15 s stall check (MSG_CHANGE_VIDEO) and the 1 s tick again, but only after the
        // first start (2080) has set mVideoStartTime.
        if (!mVideoPaused && mVideoStartTime > 0) {//VideoStartTime如果等于0，说明视频没开始播放
            Log.i("mandy", "onResume 发消息 ：");
            mDelayHandler.sendEmptyMessageDelayed(MSG_CHANGE_VIDEO, 15000);
            mDelayHandler.sendEmptyMessageDelayed(MSG_CHECK, 1000);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Reads what onSaveInstanceState wrote. Both keys are missing if the view was not in a
        // playback state, which gives position 0 and not paused.
        int position = savedInstanceState.getInt(PLAYING_POSITION, 0);
        mVideoPaused = savedInstanceState.getBoolean("paused", false);
        mCurrentPosition = position;
        Log.i("mandy", "onRestoreInstanceState" + mVideoPaused);
        if (!mVideoPaused) {//非暂停状态
            // Position 0 needs no seek.
            if (position != 0 && mVideoView != null)
                mVideoView.seekTo(position);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("mandy", "onSaveInstanceState" + mVideoPaused);
        // Saves only while the view is in a playback state.
        if (mVideoView != null && mVideoView.isInPlaybackState()) {
            outState.putInt(PLAYING_POSITION, mVideoView.getCurrentPosition());
            outState.putBoolean("paused", mVideoPaused);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A source that hit an error does not report completion.
        if (!isOnError) {
            onVideoCompletion();
        }
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // Code 1005 is handled the same as buffering start, and 1006 below the same as
            // buffering end.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
            case 1005:
                mBufferStartTime = System.currentTimeMillis();
                onVideoBufferStart(); //调用之后父类显示loading
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            case 1006:
                onVideoBufferEnd(); //播放过程中多次会调用，一般理解为没播放就调用那么第一次就是起播，后续就是seek之后
                // Closes the buffering span. Example: stamped at 20 000 ms and ended at 22 500 ms
                // adds 2500.
                mTotalBufferTime = Util.getCumulativeTime(mTotalBufferTime, mBufferStartTime);
                mBufferStartTime = 0;
                break;
            case 2073:
                //视频暂停
                onVideoPause();//暂停
                mVideoPaused = true;
                // Both checks stop while paused; the next 2080 starts the tick again, and the
                // stall check too.
                mDelayHandler.removeMessages(MSG_CHANGE_VIDEO);
                mDelayHandler.removeMessages(MSG_CHECK);
                mPauseStartTime = System.currentTimeMillis();
                break;
            case 2080:
                //播放开始，首次回调时统计起播
                Log.i("mandy", "MEDIA_INFO_START" + isFirst);
                if (isFirst) {//开始播放
                    isFirst = false;
                    mVideoStartTime = System.currentTimeMillis();
                    onVideoStart();
                } else {//继续播放
                    if (mVideoPaused) {
                        Log.i("mandy", "开始播放的时候，发消息");
                        // The stall check comes back only after a pause, because the pause removed
                        // it.
                        mDelayHandler.sendEmptyMessageDelayed(MSG_CHANGE_VIDEO, 15000);
                    }
                    // Adds the pause span. Example: paused at 10 000 ms and resumed at 13 500 ms
                    // adds 3500.
                    mTotalPauseTime = Util.getCumulativeTime(mTotalPauseTime, mPauseStartTime);
                    mPauseStartTime = 0;
                    onVideoContinue();
                    mVideoPaused = false;
                }
                // Starts the tick at once after a first start or a resume; it then posts itself
                // every second.
                mDelayHandler.sendEmptyMessage(MSG_CHECK);
                break;
            default:
                break;
        }
        // Returns false, so the info counts as not handled.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // DPAD center gives focus back to the video view, and the key still goes on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            mVideoView.requestFocus();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * A non-empty localPath plays that file. Otherwise playUrl goes straight to videoPlay without
     * sniffing, so mVideoAddressList stays null.
     */
    public void setVideoInfo(@NonNull String playUrl, String title, String localPath, String vid) {
        mPlayUrl = playUrl;
        mTitle = title;
        mPlayUrl = playUrl;
        mVid = vid;
        if (!TextUtils.isEmpty(localPath)) { //播放本地视频
            playLocalVideo(localPath);
        } else { // 播放在线视频
            // 调用播放接口
            videoPlay(mPlayUrl);
        }
    }



    /**
     * Turns mPlayUrl into playable addresses through the Sniffer before playing; the result sets
     * mVideoAddressList, which the stall check and onError read.
     */
    public void playOnlineVideo() {
        Log.i("mandy", "playOnlineVideo");
        Sniffer sniffer = new Sniffer(this);
        startTime = System.currentTimeMillis();
        Log.i("mandy", "startTime :" + startTime);
        // On success, the first address plays and a stall check runs 15 s later, if at least one
        // address came back. On failure, the reason goes to onVideoPlayError.
        sniffer.sniffer(mPlayUrl, "http://img.sniffer-host.example/js/index.js", new SnifferCallback() {
            @Override
            public void onSuccess(List<VideoAddress> videoAddresses) { // 解析成功,回调videoAddress对象列表
                Log.i("mandy", "Sniffer onSuccess:" + (System.currentTimeMillis() - startTime));
                mVideoAddressList = videoAddresses;

                if (mVideoAddressList != null && mVideoAddressList.size() > 0) {
                    // Plays the address at mCurrentIndex, which is 0 unless earlier stalls have
                    // moved it.
                    videoPlay(mVideoAddressList.get(mCurrentIndex).url);
                    mDelayHandler.sendEmptyMessageDelayed(BasePlayerActivityV3.MSG_CHANGE_VIDEO, 15000);
                }
            }

            @Override
            public void onFail(String s) { // 解析失败
                Log.i("mandy", "Sniffer onFail:" + s +
                        "....time :" + (System.currentTimeMillis() - startTime));
                onVideoPlayError(s);
            }
        });
    }


    /**
     * An empty path shows a notice and falls back to sniffing mPlayUrl. A non-empty path plays the
     * file and marks it local, so network loss does not close the player.
     */
    public void playLocalVideo(String localUrl) {
        if (TextUtils.isEmpty(localUrl)) {
            Toast.makeText(this, R.string.playlocalvideo, Toast.LENGTH_SHORT).show();
            playOnlineVideo();
            isPlayedLocalVideo = false;
        } else {
            isPlayedLocalVideo = true;
            videoPlay(localUrl);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // 取消屏幕监听
        if (screenStatReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // ignored so onStop still finishes.
            try {
                unregisterReceiver(screenStatReceiver);
            } catch (Exception e) {
            }
        }
        if (mVideoView != null) {
            // Playback is stopped, not paused; onResume then starts the view and seeks to the
            // position onPause saved.
            mVideoView.stopPlayback();
        }
        if (mDelayHandler != null) {
            // Passing null removes every pending message and callback, including both checks.
            mDelayHandler.removeCallbacksAndMessages(null);
        }
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Time since the first start minus the buffering, pause, seek and away totals. Example:
     * started 60 000 ms ago with 5000 buffering, 10 000 paused and 3000 away gives 42 000. Open
     * spans are not subtracted.
     */
    public long getTotalWatchTime() {
        long totalWatchTime = 0;
        long currentTime = System.currentTimeMillis();
        if (mVideoStartTime > 0) {
            totalWatchTime = currentTime - mVideoStartTime - mTotalBufferTime - mTotalPauseTime - mTotalFfwdTime
                    - mTotalRewTime - mTotalResumeTime;
        }
        return totalWatchTime;
    }

    /**
     * Does nothing until initView has set the view.
     */
    public void continuePlayVideo() {
        if (mVideoView != null) {
            mVideoView.continuePlayVideo();
        }
    }

    public void dismissMediaController() {
        if (mVideoView != null) {
            mVideoView.dismissMediaController();
        }
    }


    /**
     * Reaches the activity through mOuterClass.get() and returns early when that gives null, so
     * late messages are dropped.
     */
    private static class DelayedHandler extends WKHandler<BasePlayerActivityV3> {

        public DelayedHandler(BasePlayerActivityV3 basePlayerActivity) {
            super(basePlayerActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BasePlayerActivityV3 activity = mOuterClass.get();
            if (activity == null) {
                return;
            }
            if (msg.what == MSG_CHECK) {
                // Example: last tick at 4000 and now 5000 while playing and not buffering sets
                // mPlayed.
                if (activity.mVideoView.isPlaying() && !activity.mVideoView.isBuffering()
                        && activity.mVideoView.getCurrentPosition() > activity.mLastPosition && !activity.mPlayed) {
                    activity.mPlayed = true;
                }
                // Stored on every tick, with or without progress, for the next comparison.
                activity.mLastPosition = activity.mVideoView.getCurrentPosition();
                activity.handler();
                sendEmptyMessageDelayed(MSG_CHECK, 1000);
            } else if (msg.what == MSG_CHANGE_VIDEO) {
                // Under 500 ms of progress after 15 s counts as stuck. The index advances, and the
                // next address plays with the check rescheduled while addresses remain, otherwise
                // it reports an error.
                if (activity.mVideoView.getCurrentPosition() < 500) { //播放卡住了，需要切换视频
                    // Example with three addresses: index 0 stuck moves to 1 and plays; if 2 also
                    // sticks, the index becomes 3, equal to size, and an error is reported.
                    activity.mCurrentIndex++;
                    if (activity.mVideoAddressList != null
                            && activity.mCurrentIndex < activity.mVideoAddressList.size()) {
                        activity.videoPlay(activity.mVideoAddressList.get(activity.mCurrentIndex).url);
                        this.sendEmptyMessageDelayed(MSG_CHANGE_VIDEO, 15000);
                        Toast.makeText(activity, activity.getResources().getString(R.string.change_m3u8), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.onVideoPlayError("没有源了");
                    }
                }
            }

        }
    }

    //熄屏时暂停并退出，断网时（非本地视频）提示并退出
    public class ScreenStatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On screen-off the video pauses and the activity finishes.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.i("mandy", "ACTION_SCREEN_OFF");
                mVideoView.pause();
                finish();
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // On a connectivity change, only a lost connection acts, and only for a source
                // that is not local.
                boolean connected = TxUtil.checkConnectivity(context);
                if (!connected) {
                    if (!isPlayedLocalVideo) {
                        Toast.makeText(getApplicationContext(), R.string.player_network, Toast.LENGTH_SHORT).show();
                        BasePlayerActivityV3.this.finish();
                    }
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Marks the error so that onCompletion stays quiet. Returning true marks the error as
        // handled.
        isOnError = true;
        // Reports at once if the server died or no sniffed address is left; a direct URL has no
        // list, so it reports here. Otherwise the pending stall check moves on to the next
        // address.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || mVideoAddressList == null ||
                mCurrentIndex >= mVideoAddressList.size()) {
            mDelayHandler.removeMessages(MSG_CHANGE_VIDEO);
            mDelayHandler.removeMessages(MSG_CHECK);
            onVideoPlayError(String.valueOf(what));
        }
        return true;
    }

}
