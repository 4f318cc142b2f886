/*
 * Shows a QR code for paying for one product and lets the user switch between WeChat and Alipay.
 * It is started through startRealPayActivity with a product parcel and an upgrade flag. onCreate
 * copies the price, package text and product id from that product, selects WeChat, builds the
 * views, marks the mode and requests a trade. The field mCurrentPayMode drives both the mode
 * indicators and which trade endpoint is called, and the D-pad toggles it. A single subscriber
 * handles every trade response: it stores the order id and draws the QR code with the logo of the
 * current mode, while errors show a toast, a placeholder image and stat events.
 */
package com.obvovo.fitnessstronghold.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.seldetec.up.stat.StatHelper;
import com.obvovo.common.PayConst;
import com.obvovo.common.encode.QrCodeUtils;
import com.obvovo.common.http.HttpException;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.utils.GlideWrapper;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.http.ApiMainClient;
import com.obvovo.fitnessstronghold.javabean.PayProductBean;
import com.obvovo.fitnessstronghold.javabean.PayTradeBean;
import com.obvovo.fitnessstronghold.ui.FitnessActivity;

import com.obvovo.common.image.CircleCrop;

public class RealPayActivity extends FitnessActivity implements View.OnFocusChangeListener {
    /**
     * Intent extra keys written by startRealPayActivity and read back in onCreate, so both sides
     * must use these same strings.
     */
    private static final String OBJ_PAY_MODEL = "OBJ_PAY_MODEL";
    private static final String IS_UPDATE_VIP = "IS_UPDATE_VIP";

    /**
     * 购买的支付信息
     */
    private PayProductBean mSelectedModel;
    private boolean mIsUpdateVip;
    /**
     * 当前支付的价格
     */
    private double mCurrentPayPrice;

    /**
     * Views looked up by initUI; they stay null until it runs, which is why changeUIStateByMode
     * checks each one.
     */
    private TextView mPayModeText;
    private View mWechatBottomLine;
    private View mAliBottomLine;
    private ImageView mQrBottomModeIcon;
    private ImageView mQRCodeImageView;


    /**
     * 当前支付方式：1 微信，2 支付宝
     */
    private int mCurrentPayMode;
    /**
     * 购买套餐
     */
    private String mPayPackage;
    /**
     * 支付的id号
     */
    private String mProductId;

    /**
     * The model must be a PayProductBean parcel, because onCreate reads the extra back into that
     * type and finishes at once if it is missing.
     */
    public static void startRealPayActivity(Context context, boolean isUpdateVip, Parcelable model) {
        Intent intent = new Intent(context, RealPayActivity.class);
        intent.putExtra(OBJ_PAY_MODEL, model);
        intent.putExtra(IS_UPDATE_VIP, isUpdateVip);
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_pay);
        View rootLayout = findViewById(R.id.root_layout);
        GlideWrapper.loadScreenBg(this, R.drawable.pay_list_page_bg, rootLayout);
        Intent intent = getIntent();
        // A missing intent or product extra ends the screen before any view setup or network
        // request.
        if (intent == null) {
            finish();
            return;
        }
        mIsUpdateVip = intent.getBooleanExtra(IS_UPDATE_VIP, false);
        mSelectedModel = intent.getParcelableExtra(OBJ_PAY_MODEL);
        if (mSelectedModel == null) {
            finish();
            return;
        }
        // The price is only used in the title text, and the mode starts at WeChat, so the first
        // trade request is always a WeChat one.
        mCurrentPayPrice = mSelectedModel.getPrice();
        mCurrentPayMode = PayConst.PAY_MODE_WECHAT;
        mPayPackage = mSelectedModel.getContent();
        mProductId = mSelectedModel.getPid();
        // initUI must run first: it reads mPayPackage and mCurrentPayPrice for the title and fills
        // the view fields that changeUIStateByMode null-checks.
        initUI();
        changeUIStateByMode();
        // First trade request; later ones come from key presses or focus changes.
        requestPayQR();

        // The tips panel is shown only when the product has non-empty tips; otherwise it keeps the
        // layout's own visibility.
        if (!TextUtils.isEmpty(mSelectedModel.getTips())) {
            View root = findViewById(R.id.tips_root);
            root.setVisibility(View.VISIBLE);
            TextView tips = findViewById(R.id.tips);
            tips.setText(mSelectedModel.getTips());
        }
    }

    /**
     * Shows the underline under the selected option and hides the other as INVISIBLE, which keeps
     * its space so the row does not shift; it also swaps the icon and label. A mode value other
     * than the two handled ones changes nothing.
     */
    private void changeUIStateByMode() {
        switch (mCurrentPayMode) {
            case PayConst.PAY_MODE_WECHAT:
                if (null != mAliBottomLine) {
                    mAliBottomLine.setVisibility(View.INVISIBLE);
                }
                if (null != mWechatBottomLine) {
                    mWechatBottomLine.setVisibility(View.VISIBLE);
                }
                if (null != mQrBottomModeIcon) {
                    mQrBottomModeIcon.setImageResource(R.drawable.wechat_logo_icn);
                }
                if (null != mPayModeText) {
                    mPayModeText.setText(R.string.bottom_wechat_txt);
                }
                break;
            case PayConst.PAY_MODE_ALIPAY:
                if (null != mAliBottomLine) {
                    mAliBottomLine.setVisibility(View.VISIBLE);
                }
                if (null != mWechatBottomLine) {
                    mWechatBottomLine.setVisibility(View.INVISIBLE);
                }
                if (null != mQrBottomModeIcon) {
                    mQrBottomModeIcon.setImageResource(R.drawable.alipay_logo_icn);
                }
                if (null != mPayModeText) {
                    mPayModeText.setText(R.string.bottom_alipay_txt);
                }
                break;
        }
    }

    /**
     * 请求二维码逻辑
     */
    private void requestPayQR() {
        // Picks the trade endpoint by mode. Both endpoints share resultSubscriber, so their
        // responses are handled the same way, and any other mode sends nothing.
        if (mCurrentPayMode == PayConst.PAY_MODE_WECHAT) {
            PayConst.log("requestPayQR wechat pay");
            ApiMainClient.getInstance().getWeChatTrade(mProductId, resultSubscriber);
        } else if (mCurrentPayMode == PayConst.PAY_MODE_ALIPAY) {
            PayConst.log("requestPayQR alipay pay");
            ApiMainClient.getInstance().getAliTrade(mProductId, resultSubscriber);
        }
    }

    /**
     * One subscriber is reused for every request. It reads mCurrentPayMode when the response
     * arrives rather than when the request was sent, so the logo follows whatever mode is current
     * at that moment.
     */
    private HttpResultSubscriber<PayTradeBean> resultSubscriber = new HttpResultSubscriber<PayTradeBean>() {

        @Override
        public void onNext(PayTradeBean data) {
            // Null data stores nothing, draws nothing and logs no event.
            if (null == data) {
                return;
            }
            String codeUri = data.getCode_url();
            String orderId = data.getOrderid();
            //保存orderid
            UserInfoUtils.setOrderId(RealPayActivity.this, orderId);
            // The order id is stored before this check, so it is saved even when the code URL is
            // empty; an empty URL leaves the current image unchanged.
            if (!TextUtils.isEmpty(codeUri)) {
                if (mCurrentPayMode == PayConst.PAY_MODE_WECHAT) {
                    QrCodeUtils.getQRCode(RealPayActivity.this, mQRCodeImageView, codeUri, R.drawable.wechat_logo_icn);
                } else if (mCurrentPayMode == PayConst.PAY_MODE_ALIPAY) {
                    QrCodeUtils.getQRCode(RealPayActivity.this, mQRCodeImageView, codeUri, R.drawable.alipay_logo_icn);
                }
            }

            // The upgrade event fires for each non-null response on an upgrade product, whether or
            // not a QR code was drawn.
            if (mSelectedModel.isHigh()) {
                StatHelper.getInstance().onEvent("UPGRADE_PAY_ERCODE_SHOW");
            }
        }

        @Override
        public void onError(HttpException exception) {
            Toast.makeText(RealPayActivity.this, R.string.request_pay_qrcode_error, Toast.LENGTH_SHORT)
                    .show();
            // The placeholder replaces any earlier QR code, so a code for the other mode does not
            // stay on screen.
            mQRCodeImageView.setImageResource(R.drawable.no_qrcode);
            // Any mode other than WeChat is counted as an Alipay failure here.
            if (mCurrentPayMode == PayConst.PAY_MODE_WECHAT) {
                StatHelper.getInstance().onEvent("pay_qrcode_wechat_failure");
            } else {
                StatHelper.getInstance().onEvent("pay_qrcode_alipay_failure");
            }

            if (mSelectedModel.isHigh()) {
                StatHelper.getInstance().onEvent("UPGRADE_PAY_ERCODE_SHOW_FAILED");
            }
        }
    };

    /**
     * Caches the views that changeUIStateByMode and the subscriber use, loads the avatar with a
     * circle crop and a fallback image, and builds the title.
     */
    private void initUI() {
        mWechatBottomLine = findViewById(R.id.view_curr_wechat);
        mAliBottomLine = findViewById(R.id.view_curr_alipay);
        mQrBottomModeIcon = findViewById(R.id.real_pay_bottom_icon);
        mPayModeText = findViewById(R.id.real_pay_botton_text);

        mQRCodeImageView = findViewById(R.id.real_pay_qrcode);
        ImageView userIconImage = findViewById(R.id.real_pay_user_icon);
        TextView userNameText = findViewById(R.id.real_pay_user_name);

        Glide.with(this)
                .load(UserInfoUtils.getUserIcon(this))
                .error(R.drawable.avatar_02)
                .bitmapTransform(new CircleCrop(this))
                .into(userIconImage);

        String userName = UserInfoUtils.getUserFirstName(this);
        // Names longer than 8 characters keep their first 8 and gain "...", so a 10-character name
        // shows as 8 characters plus the dots.
        if (userName.length() > 8) {
            userName = (userName.substring(0, 8)) + "...";
        }
        userNameText.setText(userName);

        TextView payModeTitle = findViewById(R.id.real_pay_mode_title);
        // The price is written with String.valueOf(double), so 30 shows as "30.0". The formatted
        // result is parsed as HTML, so markup in the resource or in the package text is rendered.
        String titles = getString(R.string.real_pay_title, mPayPackage, String.valueOf(mCurrentPayPrice));
        Spanned spanned = Html.fromHtml(titles);
        payModeTitle.setText(spanned);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page timer for this screen; onPause ends it under the same page name.
        StatHelper.getInstance().onPageStart(this, "二维码支付页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatHelper.getInstance().onPageEnd(this, "二维码支付页面");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on the WeChat or Alipay row selects that mode, while losing focus keeps the mode.
        // In both cases the indicators are refreshed and a new trade is requested.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ll_wechat:
                if (hasFocus) {
                    mCurrentPayMode = PayConst.PAY_MODE_WECHAT;
                }
                break;
            case R.id.ll_alipay:
                if (hasFocus) {
                    mCurrentPayMode = PayConst.PAY_MODE_ALIPAY;
                }
                break;
        }

        changeUIStateByMode();
        requestPayQR();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls onBackPressed and then returns false. Left and right toggle between the two
        // modes and request a new code. Any other key returns false.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                handled = false;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mCurrentPayMode == PayConst.PAY_MODE_WECHAT) {
                    mCurrentPayMode = PayConst.PAY_MODE_ALIPAY;
                } else if (mCurrentPayMode == PayConst.PAY_MODE_ALIPAY) {
                    mCurrentPayMode = PayConst.PAY_MODE_WECHAT;
                }
                changeUIStateByMode();
                requestPayQR();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Checked after super.onBackPressed: leaving while the stored state says unpaid logs an
        // interrupted-payment event.
        if (!UserInfoUtils.isPayed(this)) {
            StatHelper.getInstance().onEvent("pay_interrupt_pay");
        }
    }
}
