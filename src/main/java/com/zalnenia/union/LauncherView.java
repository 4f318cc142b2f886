/*
 * Builds a full-screen launcher screen that makes itself the activity's content view and stacks a
 * background, a script-enabled WebView, detail and skip buttons over translucent backdrops, a
 * splash image and a hidden loading text. load shows the splash and asks the ad API for content,
 * handing the result to ApiResponseCallback. The click and focus listeners, the timer tasks and
 * the delayed runnables all receive this view and act on its package-visible fields. Two Timers
 * share one shutdown path: viewFinished cancels both and reports a code to AdxlUnion.
 */
package com.zalnenia.union;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LauncherView extends RelativeLayout {
    Handler handler;
    Button skipButton;
    /**
     * Countdown value. freshSkipTime shows it and then decrements it, so starting from 3 the label
     * reads 3, 2, 1, 0 and the view finishes on the fourth call, when the value drops to -1.
     */
    int skipSeconds = 3;

    TimerTask skipTimerTask;
    Timer skipTimer;

    private TimerTask timeoutTask;
    Timer timeoutTimer;
    public WebView webView;
    TextView loadingText;
    private String loadingMessage = "正在努力加载中...";

    //splash launcher
    ImageView splashImage;

    private ShapeDrawable redFillDrawable;
    ShapeDrawable borderDrawable;
    ShapeDrawable focusBorderDrawable;
    AdDetail adDetail;

    private long loadStartTime = 0;
    private long minShowMillis = 1000;//尽量保证至少显示1000ms
    /**
     * Used as both the first delay and the period of timeoutTimer; loadingLauncherFinished and
     * viewFinished cancel it.
     */
    private long timeoutMillis = 8000; //8000ms 超时关闭
    /**
     * Set by viewFinished and never reset in this class.
     */
    Boolean finished = false;

    private String detailButtonText = "详情";

    String skipButtonText = "跳过";

    String moreButtonText = "更多";

    private ImageView backgroundImage;

    Button detailButton;

    /**
     * Children are added in a fixed order because later RelativeLayout children draw over earlier
     * ones. The stack, from bottom to top, is: background, WebView, the two backdrops, the detail
     * and skip buttons, the splash, and the loading text. The timeout timer starts here, so its
     * clock runs from construction rather than from load.
     */
    public LauncherView(Activity context) {
        super(context);
        ((Activity) getContext()).setContentView(this);

        handler = new Handler();

        //创建内建的一些Drawable
        createSomeDrawable();
        backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams bgIvLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bgIvLP.setMargins(0, 0, 0, 0);
        backgroundImage.setLayoutParams(bgIvLP);

        addView(backgroundImage);

        this.webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Keeps the WebView out of key focus, which leaves the buttons as the focus targets.
        webView.setFocusable(false);

        //默认不加载，主动请求后加载
        webView.setWebViewClient(new LauncherWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());
        // Page scripts can call JavaScriptInterface under the name androidCallback, while the
        // click listener's javascript: URL calls in the other direction.
        webView.addJavascriptInterface(new JavaScriptInterface(this, getContext()), "androidCallback");
        RelativeLayout.LayoutParams wvLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wvLP.leftMargin = 0;
        wvLP.setMargins(0, 0, 0, 0);
        webView.setLayoutParams(wvLP);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setPadding(0, 0, 0, 0);
        addView(webView);


        ImageView ivDetail = new ImageView(context);
        // All sizes pass through CommonUtil.getTruePx. Each slot is 212 by 70 of those units and
        // sits 100 above the bottom, with the detail slot's left edge at 733 and the skip slot's
        // at 975.
        RelativeLayout.LayoutParams ivLPDetail = new RelativeLayout.LayoutParams(CommonUtil.getTruePx(context, 212), CommonUtil.getTruePx(context, 70));
        ivLPDetail.leftMargin = CommonUtil.getTruePx(context, 733);
        ivLPDetail.addRule(ALIGN_PARENT_BOTTOM);
        ivLPDetail.bottomMargin = CommonUtil.getTruePx(context, 100);
        ivDetail.setLayoutParams(ivLPDetail);
        ivDetail.setImageDrawable(redFillDrawable);
        // The backdrop uses the same layout params as the detail button, so a half-transparent
        // black fill with the red fill drawn over it sits exactly under that button.
        ivDetail.setBackgroundColor(Color.parseColor("#7f000000"));
        addView(ivDetail);


        ImageView ivSkip = new ImageView(context);
        RelativeLayout.LayoutParams ivLPSkip = new RelativeLayout.LayoutParams(CommonUtil.getTruePx(context, 212), CommonUtil.getTruePx(context, 70));
        ivLPSkip.leftMargin = CommonUtil.getTruePx(context, 975);
        ivLPSkip.addRule(ALIGN_PARENT_BOTTOM);
        ivLPSkip.bottomMargin = CommonUtil.getTruePx(context, 100);
        ivSkip.setLayoutParams(ivLPSkip);
        ivSkip.setImageDrawable(redFillDrawable);
        ivSkip.setBackgroundColor(Color.parseColor("#7f000000"));
        addView(ivSkip);


        //详细信息，默认不可用
        detailButton = new Button(context);
        RelativeLayout.LayoutParams buttonLPDetail = new RelativeLayout.LayoutParams(CommonUtil.getTruePx(context, 212), CommonUtil.getTruePx(context, 70));
        buttonLPDetail.leftMargin = CommonUtil.getTruePx(context, 733);
        buttonLPDetail.addRule(ALIGN_PARENT_BOTTOM);
        buttonLPDetail.bottomMargin = CommonUtil.getTruePx(context, 100);
        detailButton.setLayoutParams(buttonLPDetail);
        detailButton.setText(this.detailButtonText);
        detailButton.setPadding(0, 0, 0, 0);
        detailButton.setTextColor(Color.parseColor("#ffffff"));
        detailButton.setTextSize(CommonUtil.Px2Dp(getContext(), CommonUtil.getTruePx(context, 32)));

        // Both buttons share this single borderDrawable instance.
        detailButton.setBackgroundDrawable(borderDrawable);
        // Starts disabled, so it ignores clicks.
        detailButton.setEnabled(false);
        detailButton.setOnFocusChangeListener(new DetailFocusListener(this));
        detailButton.setOnClickListener(new LauncherViewClickListener(this));
        addView(detailButton);

        //跳过
        skipButton = new Button(context);
        RelativeLayout.LayoutParams buttonLPSkip = new RelativeLayout.LayoutParams(CommonUtil.getTruePx(context, 212), CommonUtil.getTruePx(context, 70));
        buttonLPSkip.leftMargin = CommonUtil.getTruePx(context, 975);
        buttonLPSkip.addRule(ALIGN_PARENT_BOTTOM);
        buttonLPSkip.bottomMargin = CommonUtil.getTruePx(context, 100);
        skipButton.setPadding(0, 0, 0, 0);
        skipButton.setLayoutParams(buttonLPSkip);
        skipButton.setText(skipButtonText);

        skipButton.setTextColor(Color.parseColor("#ffffff"));
        skipButton.setTextSize(CommonUtil.Px2Dp(getContext(), CommonUtil.getTruePx(context, 32)));

        skipButton.setBackgroundDrawable(borderDrawable);
        skipButton.setOnFocusChangeListener(new SkipFocusListener(this));
        skipButton.setOnClickListener(new SkipClickListener(this));
        addView(skipButton);

        splashImage = new ImageView(getContext());
        RelativeLayout.LayoutParams splashLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashLP.setMargins(0, 0, 0, 0);
        splashLP.leftMargin = 0;
        splashLP.topMargin = 0;
        splashImage.setLayoutParams(splashLP);
        // A resource id above zero takes precedence over defaultDrawable; if neither is set, the
        // splash is blank but still covers everything below it.
        if (AdxlUnion.rsId > 0) {
            splashImage.setImageResource(AdxlUnion.rsId);
        } else if (AdxlUnion.defaultDrawable != null) {
            splashImage.setImageDrawable(AdxlUnion.defaultDrawable);
        }
        splashImage.setVisibility(View.VISIBLE);
        addView(splashImage);


        loadingText = new TextView(getContext());
        RelativeLayout.LayoutParams loadingLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingLP.setMargins(0, 0, 0, 0);
        loadingLP.leftMargin = 0;
        loadingLP.topMargin = 0;
        loadingText.setLayoutParams(loadingLP);
        loadingText.setText(loadingMessage);
        loadingText.setTextSize(CommonUtil.Px2Dp(getContext(), CommonUtil.getTruePx(context, 32)));
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setBackgroundColor(Color.parseColor("#000000"));
        loadingText.setTextColor(Color.parseColor("#4cffffff"));
        // INVISIBLE keeps it in the layout but hidden until loadingDetail shows it and brings it
        // to the front.
        loadingText.setVisibility(INVISIBLE);
        addView(loadingText);

        // The countdown task is only created here; this constructor schedules the timeout timer
        // alone.
        skipTimerTask = new SkipCountdownTask(this);
        skipTimer = new Timer();

        timeoutTask = new TimeoutTask(this);
        timeoutTimer = new Timer();
        // Fires first after 8000 ms and then every 8000 ms until it is cancelled.
        timeoutTimer.schedule(timeoutTask, timeoutMillis, timeoutMillis);

    }


    /**
     * Accepts cookies and removes session cookies first. It then writes each pair from
     * HttpCommon.buildCookieHashMap against url with path /, a fixed domain and a far-future
     * expiry, and finally flushes through CookieSyncManager. createInstance has to come before
     * getInstance, which otherwise throws.
     */
    public static void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        HashMap<String, String> keyPairs = HttpCommon.buildCookieHashMap(context);
        for (Map.Entry<String, String> entry : keyPairs.entrySet()) {
            // For a pair with key k and value v, the result starts "k=v" and then gets the
            // expires, path and domain parts appended.
            String cookie = entry.getKey() + "=" + entry.getValue();
            cookie += "; expires=Wed, 15-Apr-3000 08:50:45 GMT";
            cookie += "; path=/";
            cookie += "; domain=ads.example";
            cookieManager.setCookie(url, cookie);
        }

        CookieSyncManager.getInstance().sync();

    }

    /**
     * Cancelling a Timer that is already cancelled has no effect, so this is harmless after
     * freshSkipTime has stopped skipTimer. Once cancelled, either Timer throws if anything is
     * scheduled on it again.
     */
    final void viewFinished(int code) {
        finished = true;
        skipTimer.cancel();
        timeoutTimer.cancel();
        AdxlUnion.viewFinished(code);
    }
    public void createSomeDrawable() {
        redFillDrawable = new ShapeDrawable(new RectShape());
        Paint redPaint = redFillDrawable.getPaint();
        redPaint.setColor(Color.parseColor("#7fff0000"));
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setAntiAlias(true);
        // The bounds are plain 212 by 70 pixels and are not scaled through getTruePx like the
        // views that show them.
        redFillDrawable.setBounds(0, 0, 212, 70);

        borderDrawable = new ShapeDrawable(new RectShape());
        Paint borderPaint = borderDrawable.getPaint();
        borderPaint.setColor(Color.parseColor("#55ffffff"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(4.0f);
        borderDrawable.setBounds(0, 0, 212, 70);


        focusBorderDrawable = new ShapeDrawable(new RectShape());
        Paint focusBorderPaint = focusBorderDrawable.getPaint();
        focusBorderPaint.setColor(Color.parseColor("#ccffffff"));
        focusBorderPaint.setStyle(Paint.Style.STROKE);
        focusBorderPaint.setStrokeWidth(4.0f);
        focusBorderDrawable.setBounds(0, 0, 212, 70);

    }

    public void freshSkipTime() {
        // Post-decrement, so the label shows the current value and skipSeconds then becomes one
        // lower.
        skipButton.setText(skipButtonText + "(" + (skipSeconds--) + ")");
        // Once the count passes zero, the countdown stops and the view finishes with code 0.
        if (skipSeconds < 0) {
            skipTimer.cancel();
            viewFinished(0);
        }
    }


    /**
     * loadingLauncher records the start time and raises the splash before the request is sent. The
     * LoadStateHolder is shared with ApiResponseCallback for this one request.
     */
    public void load() {
        final LoadStateHolder loadState = new LoadStateHolder(this);
        loadingLauncher();
        HttpCommon.getApi("http://ads.example/api/common?action=get_ad", new ApiResponseCallback(this, loadState));
    }


    public void loadingDetail() {
        Log.i("loading", "开始加载.....");
        this.loadingText.setVisibility(View.VISIBLE);
        // Raises the loading text above the WebView and the splash, which were added or brought
        // forward earlier.
        loadingText.bringToFront();


    }

    /**
     * new Handler binds to the calling thread's Looper, so this must run on a thread that has one,
     * such as the main thread. DetailLoadedRunnable runs 500 ms later.
     */
    public void loadingDetailFinished() {
        Handler handler = new Handler();
        handler.postDelayed(new DetailLoadedRunnable(this), 500);
    }

    public void loadingLauncher() {
        loadStartTime = new Date().getTime();
        Log.i("loading", "开始加载launcher.....");
        splashImage.setVisibility(View.VISIBLE);
        splashImage.bringToFront();

    }


    /**
     * Cancels the timeout so it cannot fire after loading completes, then posts
     * LauncherLoadedRunnable on a Handler of the calling thread.
     */
    public void loadingLauncherFinished() {
        long passedTime = new Date().getTime() - loadStartTime;
        if (passedTime <= minShowMillis) {
            long waitTime = minShowMillis;
        }
        timeoutTimer.cancel();
        Handler handler = new Handler();
        // The delay is a fixed 1000 ms, whatever passedTime is.
        handler.postDelayed(new LauncherLoadedRunnable(this), 1000);

    }


}
