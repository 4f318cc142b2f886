/*
 * Shows the launch screen for two seconds, then opens the main screen, passing the channel read
 * from ChannelUtil. Meanwhile, onCreate requests the remote config and saves four of its values in
 * Preferences; the jump does not wait for that answer. The timer is a delayed message on a
 * DelayHandler, which reaches the activity through WKHandler's mOuterClass, and onDestroy cancels
 * it.
 */
package com.obvovo.fitnessstronghold.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.seldetec.up.stat.StatHelper;
import com.obvovo.common.http.HttpException;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.router.RouterHelper;
import com.obvovo.common.utils.ChannelUtil;
import com.obvovo.common.utils.Preferences;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.WKHandler;
import com.obvovo.fitnessstronghold.http.ApiMainClient;
import com.obvovo.fitnessstronghold.javabean.Config;

/**
 * 启动页
 */

public class SplashActivity extends FitnessActivity {
    /**
     * Milliseconds between onCreate and the jump to the main screen.
     */
    private static final long DELAY = 2000L;
    /**
     * The what code of the delayed jump message; onDestroy removes pending messages with this
     * code.
     */
    public static final int MSG_JUMP_TO_ACTIVITY = 0x140;
    private Handler mDelayHandler;
    private String mChannel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        mChannel = ChannelUtil.getChannel(this);
        getSettingConfig();
        // The handler must exist before delayJumpToNextActivity runs, because that method posts
        // nothing while mDelayHandler is null.
        mDelayHandler = new DelayHandler(this);
        delayJumpToNextActivity();
    }




    @Override
    protected void onResume() {
        super.onResume();
        StatHelper.getInstance().onPageStart(this, "启动页面");

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatHelper.getInstance().onPageEnd(this, "启动页面");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving within the delay (back) drops the pending jump, so no main screen opens after.
        mDelayHandler.removeMessages(MSG_JUMP_TO_ACTIVITY);
    }

    /**
     * 获取配置文件
     */
    private void getSettingConfig(){
        // Writes only when a non-null config arrives; errors and null answers leave the stored
        // keys as they were.
        ApiMainClient.getInstance().getConfig(new HttpResultSubscriber<Config>() {
            @Override
            public void onNext(Config config) {
                if (config != null){

                    Preferences.setParam("config_play_default_api",config.getSpare_video());
                    Preferences.setParam("config_play_error_remind",config.getPlayfail_pic());
                    Preferences.setParam("config_quit_bg",config.getQuit_bgpic());
                    Preferences.setParam("config_wk_input",config.getWk_ime());
                }
            }

            @Override
            public void onError(HttpException e) {

            }
        });
    }

    /**
     * Called by DelayHandler, which finishes the splash right after, so back from the main screen
     * does not return here.
     */
    public void jump(){
        //跳转主界面
        RouterHelper.openMain(SplashActivity.this, mChannel);
    }

    private void delayJumpToNextActivity(){
        if (mDelayHandler != null){
            mDelayHandler.sendEmptyMessageDelayed(MSG_JUMP_TO_ACTIVITY,DELAY);
        }
    }
    /**
     * Does nothing once mOuterClass.get() returns null; onDestroy removes the pending jump, so
     * none happens after the activity is gone.
     */
    private static class DelayHandler extends WKHandler<SplashActivity> {

        public DelayHandler(SplashActivity outerClass) {
            super(outerClass);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = mOuterClass.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_JUMP_TO_ACTIVITY:
                        // Opens the main screen, then finishes this one; messages with any other
                        // code are ignored.
                        activity.jump();
                        activity.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
