package com.fenvara.playerv3;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * desc: 播放器视图. Reports its own start and pause to the info listener as MEDIA_INFO_START (2080)
 * and MEDIA_INFO_PAUSE (2073), tracks buffering and prepared state, and hands D-pad left and right
 * to its WukongMediaController.
 */
public class WukongVideoView extends VideoView {

    public static final int MEDIA_INFO_START = 2080;
    public static final int MEDIA_INFO_PAUSE = 2073;

    private MediaPlayer.OnInfoListener mInfoListener;
    private MediaController mController;
    private Uri mUri;
    private boolean mPrepared;
    private boolean mBuffering;
    /**
     * True between a reported start and the next reported pause or stop, so repeated calls report
     * once.
     */
    private boolean mStarted;

    public WukongVideoView(Context context) {
        this(context, null);
    }

    public WukongVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
            }
        });
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mBuffering = true;
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mBuffering = false;
                }
                return mInfoListener != null && mInfoListener.onInfo(mp, what, extra);
            }
        });
    }

    /**
     * The listener gets the media player's info events and this view's own 2080 and 2073. Null
     * stops both.
     */
    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mInfoListener = l;
    }

    @Override
    public void setVideoURI(Uri uri) {
        mUri = uri;
        mPrepared = false;
        mBuffering = false;
        mStarted = false;
        super.setVideoURI(uri);
    }

    /**
     * Reports 2080 when a video is set and it was not already started.
     */
    @Override
    public void start() {
        super.start();
        if (mUri != null && !mStarted) {
            mStarted = true;
            report(MEDIA_INFO_START);
        }
    }

    /**
     * Reports 2073 when it was started.
     */
    @Override
    public void pause() {
        super.pause();
        if (mStarted) {
            mStarted = false;
            report(MEDIA_INFO_PAUSE);
        }
    }

    /**
     * Keeps the video set: like VideoView, a later start plays it again (the surface reopens it).
     */
    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mPrepared = false;
        mBuffering = false;
        mStarted = false;
    }

    /**
     * Also gives the controller this view as its player and anchor, which VideoView itself does
     * only once the media player exists.
     */
    @Override
    public void setMediaController(MediaController controller) {
        super.setMediaController(controller);
        mController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
        }
    }

    /**
     * True once the set video is prepared, until it is replaced or stopped.
     */
    public boolean isInPlaybackState() {
        return mUri != null && mPrepared;
    }

    public boolean isBuffering() {
        return mBuffering;
    }

    /**
     * Resumes a paused video.
     */
    public void continuePlayVideo() {
        if (!isPlaying()) {
            start();
        }
    }

    public void dismissMediaController() {
        if (mController != null) {
            mController.hide();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isSeekKey(keyCode)) {
            return mController.dispatchKeyEvent(event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isSeekKey(keyCode)) {
            return mController.dispatchKeyEvent(event);
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean isSeekKey(int keyCode) {
        return mController != null && mUri != null
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    private void report(int what) {
        if (mInfoListener != null) {
            mInfoListener.onInfo(null, what, 0);
        }
    }
}
