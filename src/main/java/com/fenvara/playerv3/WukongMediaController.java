/*
 * Adds a title line and D-pad seeking to the stock media controller. dispatchKeyEvent can only
 * seek once a player has been given to setMediaPlayer; until then every key goes to the stock
 * handling. The title only shows after setAnchorView runs, because that call moves the stock bar
 * into a column under it. mSeekKey ties a key down to its key up, so a start callback is followed
 * by its end callback on key up, or when the other direction starts.
 */
package com.fenvara.playerv3;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.obvovo.lc.LC;

/**
 * desc: 播放控制条. Shows the title above the stock bar. D-pad left rewinds and right
 * fast-forwards by SEEK_STEP per key event (repeats included); the callback hears the start on the
 * first key down and the end on key up.
 */
public class WukongMediaController extends MediaController {

    public static final int SEEK_STEP = 10000;

    private final TextView mTitleView;
    private MediaPlayerControl mPlayer;
    private RewAndFfwdCallBack mCallBack;
    /**
     * Key code of the running rewind or fast-forward, 0 when none.
     */
    private int mSeekKey;

    public WukongMediaController(Context context) {
        super(context);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LC.getScaledLength(36f));
        mTitleView.setPadding(LC.getScaledLength(40), LC.getScaledLength(20), LC.getScaledLength(40), 0);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setRewAndFfwdCallBack(RewAndFfwdCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        super.setMediaPlayer(player);
        mPlayer = player;
    }

    /**
     * The stock bar is rebuilt here; it is put in a column below the title.
     */
    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        // super.setAnchorView has just built the stock bar as the first child. It must be removed
        // from this frame before it can be added to the column.
        View bar = getChildAt(0);
        removeView(bar);
        // A view that still has a parent cannot be added again. Detaching the title here lets
        // setAnchorView run more than once.
        if (mTitleView.getParent() != null) {
            ((ViewGroup) mTitleView.getParent()).removeView(mTitleView);
        }
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(mTitleView);
        column.addView(bar);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Without a player there is nothing to seek.
        if (mPlayer == null || (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return super.dispatchKeyEvent(event);
        }
        boolean rew = keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Repeats of the same key skip this block, so the start callback fires once per press.
            // Pressing the other direction first ends the running seek through endSeek.
            if (mSeekKey != keyCode) {
                endSeek();
                mSeekKey = keyCode;
                if (mCallBack != null) {
                    if (rew) mCallBack.onRewStart();
                    else mCallBack.onFfwdStart();
                }
            }
            // Example: at 4000 ms, rewinding gives -6000, which seekTo clamps to 0. At 55000 ms of
            // a 60000 ms video, fast-forwarding gives 65000, which is cut back to 60000.
            int pos = mPlayer.getCurrentPosition() + (rew ? -SEEK_STEP : SEEK_STEP);
            int duration = mPlayer.getDuration();
            // A duration of 0 or less skips the upper clamp, leaving only the floor at 0.
            if (duration > 0 && pos > duration) {
                pos = duration;
            }
            mPlayer.seekTo(Math.max(pos, 0));
            // Each step calls show, so the bar stays visible while the key is held.
            show();
        } else if (event.getAction() == KeyEvent.ACTION_UP && mSeekKey == keyCode) {
            endSeek();
        }
        // Down and up of both directions are consumed, even an up that ends nothing, so the stock
        // handler never sees these keys.
        return true;
    }

    private void endSeek() {
        if (mSeekKey != 0 && mCallBack != null) {
            if (mSeekKey == KeyEvent.KEYCODE_DPAD_LEFT) mCallBack.onRewEnd();
            else mCallBack.onFfwdEnd();
        }
        // The key is cleared even when no callback is set, so the next key down starts a fresh
        // seek.
        mSeekKey = 0;
    }

    public interface RewAndFfwdCallBack {
        void onRewStart();

        void onRewEnd();

        void onFfwdStart();

        void onFfwdEnd();
    }
}
