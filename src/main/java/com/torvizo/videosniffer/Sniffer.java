/*
 * Loads a page in a WebView with image loading off, injects a remote script each time a page
 * finishes, and turns the script's reports into VideoAddress lists for a SnifferCallback.
 * sniffer() stores the callback and both URLs, loads the page and arms a timeout on mHandler. The
 * script reports either through alert(), whose message is parsed as JSON, or through the JSBridge
 * object. Success, failure and timeout all run as Runnables on mHandler; each clears pending
 * messages and nulls the callback, so a callback fires at most once.
 */
package com.torvizo.videosniffer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sniffer extends WebView {

    private static final String INTERFACE_NAME = "JSBridge";
    //js解析的Timeout时间
    private static final int JS_TIMEOUT_MILLISECOND = 25 * 1000;
    //js解析的Timeout时间
    private int mTimeoutMillisecond = JS_TIMEOUT_MILLISECOND;
    //用于网页资源被加载完成后远程注入js
    private String mJsUrl;
    //嗅探的页面地址，页面js只能取该站点的cookie
    private String mUrl;
    //用于向主线程反射结果或解析异常
    Handler mHandler;

    //回调
    SnifferCallback mCallback;

    public Sniffer(Context context) {
        super(context);
        init();
    }

    public Sniffer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Sniffer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        // The Handler binds to the Looper of the thread that constructs the view, so Runnables
        // posted from the JavaScript bridge thread run there.
        mHandler = new Handler();
        WebSettings settings = getSettings();
        if (settings != null) {
            try {
                settings.setLoadsImagesAutomatically(false);//不加载图片
                settings.setJavaScriptEnabled(true);//设置js交互
            } catch (NullPointerException npe) {
            }
        }
        //设置WebViewClient
        setWebViewClient(mWebViewClient);
        //设置WebChromeClient
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                //将json结果结构化
                parseJsonAndPostResult(message);
                // confirm() releases the page's blocking alert() call so the script can continue.
                result.confirm();
                return true;//不显示系统的警告弹窗
            }
        });
        // setAcceptThirdPartyCookies exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
        //js交互桥
        addJavascriptInterface(new JSBridge(), INTERFACE_NAME);
    }


    /**
     * 发起嗅探分析
     *
     * @param url                 页面地址
     * @param jsUrl               解析该类型网站的js地址
     * @param callback            外部挂起获取到地址的处理方式
     */
    public void sniffer(String url, String jsUrl,
                        SnifferCallback callback) {
        // Stopping the old load and clearing queued messages first keeps an earlier sniff's
        // timeout or result from reaching the new callback.
        stopLoading();
        //取消上一次嗅探未到的超时
        mHandler.removeCallbacksAndMessages(null);
        //赋值字段
        mCallback = callback;
        mJsUrl = jsUrl;
        mUrl = url;
        // The timeout uses mTimeoutMillisecond as it is now, so setJsTimeoutMillisecond only
        // affects later sniffs.
        loadUrl(url);
        //超时后回调失败
        mHandler.postDelayed(new FailureRunnable("解析超时1001"), mTimeoutMillisecond);
    }


    /**
     * 设置嗅探解析的超时时间
     *
     * @param ms 毫秒
     *           默认25秒
     */
    public void setJsTimeoutMillisecond(int ms) {
        // No range check; zero or a negative value makes the timeout failure run as soon as the
        // Handler gets to it.
        mTimeoutMillisecond = ms;
    }


    //处理浏览器事件
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, including pages reached by navigation, since
            // shouldOverrideUrlLoading lets the WebView follow links itself.
            injectJs();
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

    };

    //向页面注入js
    private void injectJs() {
        // The ts parameter carries Date.now(), giving each injection a distinct script URL so a
        // cached copy is not reused.
        loadUrl(String.format(
                "javascript:void(function(u,s){s=document.body.appendChild(document.createElement('script'));s.src=u+'?ts='+Date.now();s.charset='UTF-8'}('%s'))",
                mJsUrl));
    }

    //用于页面中的js调用本类的方法
    private class JSBridge {

        @JavascriptInterface
        public String invoke(String name, String condition, String data) {
            // Unknown names, or a condition other than success or fail, post nothing and return an
            // empty string, leaving the timeout to report failure.
            if ("sniff_callback".equals(name)) {
                //解析是否成功
                if ("success".equals(condition)) {//成功
                    parseJsonAndPostResult(data);
                } else if ("fail".equals(condition)) {//失败
                    mHandler.post(new FailureRunnable("获取地址失败1003"));
                }
            } else if ("getcookie".equals(name)) {//获取cookie，只给嗅探页面所在站点的
                String host = Uri.parse(condition).getHost();
                if (host != null && host.equalsIgnoreCase(Uri.parse(mUrl).getHost())) {
                    return CookieManager.getInstance().getCookie(condition);
                }
            }
            return "";
        }
    }

    //json解析
    private void parseJsonAndPostResult(String message) {
        // Expects {"header":{…},"data":[[tag,url],…]}: index 0 of each inner array is the tag and
        // index 1 the url, and every address shares one header object, which is null when absent.
        // A missing data array or a short item throws and posts failure; an empty data array posts
        // success with an empty list.
        ArrayList<VideoAddress> videoAddresses = new ArrayList<>();
        try {
            JSONObject jsonO = new JSONObject(message);
            JSONObject header = jsonO.optJSONObject("header");
            JSONArray resultArr = jsonO.getJSONArray("data");
            for (int i = 0; i < resultArr.length(); i++) {
                JSONArray item = resultArr.getJSONArray(i);
                VideoAddress va = new VideoAddress();
                va.url = item.getString(1);
                va.tag = item.getString(0);
                va.header = header;
                videoAddresses.add(va);
            }
            //返回主线程
            mHandler.post(new JSVideoResultRunnable(videoAddresses));
        } catch (Exception e) {
            //解析错误
            mHandler.post(new FailureRunnable("结果解析错误1002"));
        }
    }


    //失败执行类
    private class FailureRunnable implements Runnable {

        String reason;

        public FailureRunnable(String rs) {
            reason = rs;
        }

        @Override
        public void run() {
            // Clearing all messages cancels the pending timeout and any queued result, and nulling
            // mCallback turns later Runnables into no-ops.
            mHandler.removeCallbacksAndMessages(null);
            if (mCallback != null) {
                mCallback.onFail(reason);
                mCallback = null;
            }
        }
    }

    //成功获取地址的目标call
    private class JSVideoResultRunnable implements Runnable {
        List<VideoAddress> videoAddresses;

        public JSVideoResultRunnable(List<VideoAddress> videoAddresses) {
            this.videoAddresses = videoAddresses;
        }

        @Override
        public void run() {
            // Same cleanup as FailureRunnable, so success also cancels the timeout.
            mHandler.removeCallbacksAndMessages(null);
            if (mCallback != null) {
                mCallback.onSuccess(videoAddresses);
                mCallback = null;
            }
        }
    }

}
