/*
 * Shows the signed-in user's avatar, name, expiry date and app version, plus either the paid or
 * the unpaid panel, with a purchase button and a logout button. If the user is not logged in, it
 * opens login with request code 1. onActivityResult then refreshes or finishes, and opens the buy
 * page with code 2 when the user has not paid. The screen listens on the event bus only while
 * resumed and refreshes on pay-status values 4 and 5. Logout asks for confirmation, then calls the
 * server and clears local state only on success.
 */
package com.obvovo.fitnessstronghold.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.seldetec.up.stat.StatHelper;
import com.google.common.eventbus.Subscribe;
import com.obvovo.common.bus.Bus;
import com.obvovo.common.http.HttpException;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.image.CircleCrop;
import com.obvovo.common.router.RouterHelper;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.utils.UserPayInfoCallbacks;
import com.obvovo.common.utils.Utils;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.dialog.ConfirmDialog;
import com.obvovo.fitnessstronghold.http.ApiMainClient;
import com.obvovo.fitnessstronghold.ui.FitnessActivity;

/**
 * 个人中心页面
 */
@Route(path = "/user/center")
public class UserCenterActivity extends FitnessActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Views looked up once in initView; initData only fills them, so initView must run before it.
     */
    private TextView mUserDateLimit;
    private TextView mUserName;
    private TextView mUserAddMoney;
    private ImageView mUserIcon;
    private LinearLayout mLlUserPay;
    private LinearLayout mLlUserNoPay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_center);

        initView();

        // Logged-out users get the login screen with request code 1, which onActivityResult
        // handles. onResume still calls initData either way.
        if (UserInfoUtils.isLogined(this)) {
            initData();
        } else {
            //未登录显示登录页面
            RouterHelper.openLogin(this, 1);
        }
    }

    /**
     * Refreshes only for status values 4 and 5 and ignores the rest. It is delivered only between
     * onResume and onPause, while the screen is registered.
     */
    @Subscribe
    public void userInfoPayStatus(UserPayInfoCallbacks.UserPayStatusChange status) {
        if (status.status == 4 || status.status == 5) {
            //用户购买状态改变了
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits bus events to the visible screen.
        // Calling initData again makes a return from the pay or login screens show fresh stored
        // data.
        Bus.getOttoBus().register(this);
        StatHelper.getInstance().onPageStart(this, "个人中心页");
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bus.getOttoBus().unregister(this);
        StatHelper.getInstance().onPageEnd(this, "个人中心页");
    }

    private void initView() {
        mUserIcon = findViewById(R.id.user_icon);
        mUserName = findViewById(R.id.user_name);
        mUserDateLimit = findViewById(R.id.tv_user_date_limit_value);
        mUserAddMoney = findViewById(R.id.user_add_money);
        mLlUserPay = findViewById(R.id.ll_user_pay);
        mLlUserNoPay = findViewById(R.id.ll_user_no_pay);
        TextView tvVersionCode = findViewById(R.id.tv_user_version_code);
        TextView tvUserLogout = findViewById(R.id.user_logout);
        mUserAddMoney.setOnClickListener(this);
        tvUserLogout.setOnClickListener(this);

        mUserAddMoney.setOnFocusChangeListener(this);
        tvUserLogout.setOnFocusChangeListener(this);

        // Inserts the app version name into the format string from resources.
        tvVersionCode.setText(String.format(getString(R.string.user_version_code), Utils.getVersionName(this)));

    }

    /**
     * Reads only locally stored user info and makes no network call, so it is cheap to repeat on
     * every resume and status change.
     */
    private void initData() {
        String userName = UserInfoUtils.getUserFirstName(this);
        String overTime = UserInfoUtils.getUserOverTime(this);

        Glide.with(this)
                .load(UserInfoUtils.getUserIcon(this))
                .placeholder(R.drawable.avatar_02)
                .error(R.drawable.avatar_02)
                .transform(new CircleCrop(this))
                .into(mUserIcon);
        // A null name shows as empty text; the expiry string is shown as stored.
        mUserName.setText(userName == null ? "" : userName);
        mUserDateLimit.setText(overTime);

        // Both branches set both panels and the button label, so repeated calls stay consistent
        // after the paid state flips.
        if (UserInfoUtils.isPayed(this)) {
            //已经充过钱
            mLlUserPay.setVisibility(View.VISIBLE);
            mLlUserNoPay.setVisibility(View.GONE);
            mUserAddMoney.setText(getText(R.string.user_pay_immediately));
        } else {
            //没有充过钱
            mLlUserPay.setVisibility(View.GONE);
            mLlUserNoPay.setVisibility(View.VISIBLE);
            mUserAddMoney.setText(getText(R.string.user_select_package));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result while logged out finishes the screen, whatever the request code.
        if (!UserInfoUtils.isLogined(this)) {
            finish();
        }
        // Request 1 is the login screen. After a successful login the data is refreshed, and an
        // unpaid user is sent to the buy page with request code 2, whose result only goes through
        // the login check above.
        if (requestCode == 1) {
            if (!UserInfoUtils.isLogined(this)) {
                finish();
            } else {
                initData();
                if (!UserInfoUtils.isPayed(this)) {
                    //未购买，拉起购买页面
                    ARouter.getInstance().build("/user/buy").navigation(this, 2);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each button logs its stat event before acting; the purchase button opens package
            // selection with request code 0.
            case R.id.user_add_money:
                StatHelper.getInstance().onEvent("pc_click_renew_pay");
                RouterHelper.openPayPackage(this, 0);
                break;
            case R.id.user_logout:
                StatHelper.getInstance().onEvent("pc_click_login_or_logout");
                userLogOut();
                break;
        }
    }

    /**
     * On OK, the server logout runs, and only its success clears local login state and closes the
     * screen. An error is only logged, so the user stays logged in locally. Cancel does nothing.
     */
    private void userLogOut() {
        ConfirmDialog logoutDialog = ConfirmDialog.newInstance(getString(R.string.log_out_title), getString(R.string.log_out_msg), getString(R.string.log_out_ok_btn), getString(R.string.log_out_cancel_btn));
        logoutDialog.setIconRes(R.drawable.logout_icn);
        logoutDialog.setBtnColorRes(R.drawable.btn_selector_c6, R.drawable.btn_selector);
        logoutDialog.setOnDialogBtnClickListener(new ConfirmDialog.OnDialogActionListener() {
            @Override
            public void onOKClick() {
                StatHelper.getInstance().onEvent("pc_click_logout_dialog");
                //登出功能
                ApiMainClient.getInstance().userLogout(new HttpResultSubscriber<Void>() {
                    @Override
                    public void onNext(Void data) {
                        UserInfoUtils.logOut(UserCenterActivity.this);
                        UserCenterActivity.this.finish();
                    }

                    @Override
                    public void onError(HttpException exception) {
                        // A null or empty message is logged as an empty string.
                        Log.e("exception", TextUtils.isEmpty(exception.msg) ? "" : exception.msg);
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
        logoutDialog.show(getFragmentManager(), "loginOut");
    }

    /**
     * A focused button grows to 115% over 300 ms and shrinks back to 100% when it loses focus,
     * using the same interpolator both ways.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewCompat.animate(v).scaleX(1.15f).scaleY(1.15f).setDuration(300).setInterpolator(new FastOutSlowInInterpolator()).start();
        } else {
            ViewCompat.animate(v).scaleY(1.00f).scaleX(1.00f).setDuration(300).setInterpolator(new FastOutSlowInInterpolator()).start();
        }
    }
}
