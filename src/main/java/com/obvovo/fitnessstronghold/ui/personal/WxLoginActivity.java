/*
 * Shows a WeChat login QR code and polls the server until the login is activated. onCreate
 * requests the code for the hashed device id; on success it draws the QR code, sets
 * isRequestQRCode and schedules a check two seconds later through the handler. Each handler
 * message sends one checkLoginState request, and while resumed, a result that is not activated or
 * an error schedules the next one. Activation stores the user info and finishes the screen.
 * onPause stops polling, and onResume restarts it only once a code has been drawn.
 */
package com.obvovo.fitnessstronghold.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.seldetec.up.stat.StatHelper;
import com.obvovo.common.PayConst;
import com.obvovo.common.bean.UserInfoBean;
import com.obvovo.common.encode.QrCodeUtils;
import com.obvovo.common.http.HttpException;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.utils.DeviceUtils;
import com.obvovo.common.utils.GlideWrapper;
import com.obvovo.common.utils.NoLeakHandler;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.http.ApiMainClient;
import com.obvovo.fitnessstronghold.javabean.LoginCode;
import com.obvovo.fitnessstronghold.ui.FitnessActivity;

/**
 * 微信登陆页面
 */

@Route(path = "/user/login")
public class WxLoginActivity extends FitnessActivity {
    /**
     * Id of the only delayed message; it is removed before each send, so at most one check is
     * pending.
     */
    private static final int MSG_WHAT_CHECK_LOGIN = 0x111;
    private ImageView mQrCode;
    private View mViewLayout;
    /**
     * Delay in milliseconds from a response to the next check, because each check is scheduled
     * from the previous response.
     */
    private static final int LOGIN_CHECK_INTERVAL = 2000;
    private WxLoginHandler mHandler;
    private ImageView mQrRightPhoneImage;
    /**
     * Set only once a QR code has been drawn; onResume restarts polling only when it is true.
     */
    private boolean isRequestQRCode;
    /**
     * True between onResume and onPause. Responses that arrive while paused neither store the
     * login nor schedule another check.
     */
    private boolean mIsResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxlogin);
        mQrCode = findViewById(R.id.weixin_login_rq_code);
        mViewLayout = findViewById(R.id.weixin_login_layout);
        mQrRightPhoneImage = findViewById(R.id.real_pay_mode_big_bitmap);

        GlideWrapper.loadScreenBg(this, R.drawable.weixin_login_bg, mViewLayout);
        Glide.with(this).load(R.drawable.phone_wechat_big).dontAnimate().into(mQrRightPhoneImage);

        mHandler = new WxLoginHandler(this);

        initWeChatLogin();
    }

    /**
     * 请求微信登录二维码
     */
    private void initWeChatLogin() {
        ApiMainClient.getInstance().getWxCode(DeviceUtils.getDeviceIdMd5(this), new HttpResultSubscriber<LoginCode>() {
            @Override
            public void onNext(LoginCode data) {
                String codeUrl = data.getCode_url();
                // An empty code URL shows the placeholder, logs a failure and starts no polling.
                if (TextUtils.isEmpty(codeUrl)) {
                    requestQrCodeFailure();
                    StatHelper.getInstance().onEvent("wechat_login_wqcode_fail");
                } else {
                    QrCodeUtils.getQRCode(WxLoginActivity.this, mQrCode, codeUrl, R.drawable.wechat_logo_icn);
                    // Set before the first check so that a later onResume knows polling may
                    // restart.
                    isRequestQRCode = true;
                    checkWechatLogin();
                    StatHelper.getInstance().onEvent("wechat_login_wqcode_success");
                }
            }

            @Override
            public void onError(HttpException exception) {
                // As for an empty code: the no-code image, and no polling without a code to scan.
                requestQrCodeFailure();
            }
        });
    }

    private void requestQrCodeFailure() {
        mQrCode.setImageResource(R.drawable.no_qrcode);
    }

    /**
     * Removing first means overlapping calls, such as onResume and a response, replace the pending
     * check rather than stack a second one.
     */
    private void checkWechatLogin() {
        if (mHandler != null) {
            PayConst.log("checkWechatLogin");
            mHandler.removeMessages(MSG_WHAT_CHECK_LOGIN);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_LOGIN, LOGIN_CHECK_INTERVAL);
        }
    }

    /**
     * Static handler that reaches the activity through mOuterClass. When get() returns null, the
     * message is dropped.
     */
    public static class WxLoginHandler extends NoLeakHandler<WxLoginActivity> {
        public WxLoginHandler(WxLoginActivity outerClassInstance) {
            super(outerClassInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WxLoginActivity act = mOuterClass.get();
            if (act == null) {
                return;
            }
            // Each message sends one request, and the next message is scheduled only from that
            // request's response.
            if (MSG_WHAT_CHECK_LOGIN == msg.what) {
                ApiMainClient.getInstance()
                        .checkLoginState(new HttpResultSubscriber<UserInfoBean>() {
                            @Override
                            public void onNext(UserInfoBean data) {

                                // While paused or on null data nothing happens, so polling stops
                                // until onResume restarts it.
                                if (act.mIsResume && null != data) {
                                    // Any activate value other than the success constant schedules
                                    // the next check; success saves the user info and closes the
                                    // screen.
                                    if (data.getActivate() == PayConst.LOGIN_ACTIVATE_SUCCESS) {
                                        UserInfoUtils.setWechatUserInfo(act, data);
                                        //结束页面
                                        act.finish();
                                        StatHelper.getInstance().onEvent("wechat_login_success");
                                    } else {
                                        act.checkWechatLogin();
                                    }
                                }
                            }

                            @Override
                            public void onError(HttpException exception) {
                                // An error schedules another check after the same interval,
                                // unless paused: then onResume starts polling again.
                                if (act.mIsResume) {
                                    act.checkWechatLogin();
                                }
                                StatHelper.getInstance().onEvent("wechat_login_error");
                            }
                        });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatHelper.getInstance().onPageStart(this, "登录页");
        mIsResume = true;
        // Before the code arrives this is skipped, and the success callback starts polling
        // instead.
        if (isRequestQRCode) {
            checkWechatLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatHelper.getInstance().onPageEnd(this, "登录页");
        mIsResume = false;
        // Drops the pending check; a request already in flight may still answer, but mIsResume
        // being false stops it from acting.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_CHECK_LOGIN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the layout's background when the screen is destroyed.
        ViewCompat.setBackground(mViewLayout, null);
    }
}
