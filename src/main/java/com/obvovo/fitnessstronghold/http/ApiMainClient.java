/*
 * Wraps the Retrofit interface RequestMethod so callers can start HTTP requests and get typed
 * results back through HttpResultSubscriber callbacks. init must run first: it sets up the shared
 * HttpClient with a Context, builds the RequestMethod proxy and then sets mIsInit. Each request
 * method follows the same three steps. It calls one RequestMethod endpoint, maps the
 * HttpResult-wrapped response through HttpRequestFunc to the type the subscriber expects, and
 * hands that Observable, with an HttpSubscriber wrapping the caller's subscriber, to
 * HttpClient.toSubscribe.
 */
package com.obvovo.fitnessstronghold.http;

import android.content.Context;

import com.obvovo.common.bean.SchoolModel;
import com.obvovo.common.bean.UserInfoBean;
import com.obvovo.common.http.HttpClient;
import com.obvovo.common.http.HttpRequestFunc;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.http.HttpSubscriber;
import com.obvovo.fitnessstronghold.javabean.AdvertBean;
import com.obvovo.fitnessstronghold.javabean.Classify;
import com.obvovo.fitnessstronghold.javabean.Config;
import com.obvovo.fitnessstronghold.javabean.LoginCode;
import com.obvovo.fitnessstronghold.javabean.PayProductBean;
import com.obvovo.fitnessstronghold.javabean.PayTradeBean;
import com.obvovo.fitnessstronghold.javabean.Videos;

import java.util.List;

import rx.Observable;

public class ApiMainClient {
    /**
     * Static Retrofit proxy, assigned in init and null until then, which is why every request
     * method checks mIsInit before using it.
     */
    private static RequestMethod mRequestMethod;
    private static ApiMainClient sInstance;
    /**
     * Set only by init; while it is false each request method returns without doing anything, so a
     * subscriber passed in before init is never called back.
     */
    private boolean mIsInit;

    public static ApiMainClient getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, made while
        // holding the lock, stops two threads that both saw null from each creating an instance.
        if (null == sInstance) {
            synchronized (ApiMainClient.class) {
                if (null == sInstance) {
                    sInstance = new ApiMainClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Order matters: HttpClient must get the Context before createRetrofit builds the proxy, and
     * mIsInit is set last so requests only run once the proxy exists. Calling init again builds
     * and stores a new proxy.
     */
    public void init(Context ctx) {
        HttpClient.getInstance().init(ctx);
        mRequestMethod = HttpClient.getInstance().createRetrofit(RequestMethod.class);
        mIsInit = true;
    }

    /** 搜索学校 */
    public void searchSchool(HttpResultSubscriber<SchoolModel> subscriber) {
        if (mIsInit) {
            // The caller cannot choose the query here: kw is always empty and grade is always 4.
            Observable observable = mRequestMethod.searchSchool("", "4")
                    .map(new HttpRequestFunc<SchoolModel>());                                                           //转换原始数据到结果数据
            HttpClient.toSubscribe(observable, new HttpSubscriber<SchoolModel>(subscriber));              //二次封装
        }
    }

    /** 获取Config */
    public void getConfig(HttpResultSubscriber<Config> subscriber) {
        if (mIsInit) {
            Observable observable = mRequestMethod.getConfig().map(new HttpRequestFunc<Config>());
            HttpClient.toSubscribe(observable, new HttpSubscriber<Config>(subscriber));
        }
    }

    /** 获取主页数据 */
    public void getMainData(HttpResultSubscriber<Classify> subscriber) {
        if (mIsInit) {
            Observable observable = mRequestMethod.getMainData().map(new HttpRequestFunc<Classify>());
            HttpClient.toSubscribe(observable, new HttpSubscriber<Classify>(subscriber));
        }
    }

    /** 获取主题列表数据 */
    public void getSubjectMain(String subjectId, HttpResultSubscriber<Videos> subscriber) {
        if (mIsInit) {
            // subjectId is passed unchanged as the subject_id query value.
            Observable observable = mRequestMethod.getSubjectDetails(subjectId)
                    .map(new HttpRequestFunc<Videos>());
            HttpClient.toSubscribe(observable, new HttpSubscriber<Videos>(subscriber));
        }
    }

    /** 获取微信登录code */
    public void getWxCode(String deviceID, HttpResultSubscriber<LoginCode> subscriber) {
        if (mIsInit) {
            // deviceID is sent unchanged as the deviceid query value.
            Observable observable = mRequestMethod.getWxCode(deviceID)
                    .map(new HttpRequestFunc<LoginCode>());
            HttpClient.toSubscribe(observable, new HttpSubscriber<LoginCode>(subscriber));
        }
    }

    /** 查询用户登录状态 */
    public void checkLoginState(HttpResultSubscriber<UserInfoBean> subscriber) {
        if (mIsInit) {
            Observable observable = mRequestMethod.checkLoginState()
                    .map(new HttpRequestFunc<UserInfoBean>());
            HttpClient.toSubscribe(observable, new HttpSubscriber<UserInfoBean>(subscriber));
        }
    }

    /** 用户退出账号 */
    public void userLogout(HttpResultSubscriber<Void> subscriber) {
        if (mIsInit) {
            // The result type is Void, so nothing useful comes back as a value; the subscriber
            // mainly learns whether the call succeeded.
            Observable observable = mRequestMethod.userLogout()
                    .map(new HttpRequestFunc<Void>());
            HttpClient.toSubscribe(observable, new HttpSubscriber<Void>(subscriber));
        }
    }

    /** 获取商品列表 */
    public void getProductList(HttpResultSubscriber<List<PayProductBean>> subscriber) {
        if (mIsInit) {
            // The HttpRequestFunc and HttpSubscriber type arguments must match the endpoint's
            // payload type, which here is the whole List of PayProductBean rather than a single
            // bean.
            Observable observable = mRequestMethod.getProductList()
                    .map(new HttpRequestFunc<List<PayProductBean>>());
            HttpClient.toSubscribe(observable, new HttpSubscriber<List<PayProductBean>>(subscriber));
        }
    }

    /** 获取微信交易参数 */
    public void getWeChatTrade(String id, HttpResultSubscriber<PayTradeBean> subscriber) {
        if (mIsInit) {
            // The caller's id is sent as pid, and payc is always android.
            Observable observable = mRequestMethod.getWeChatTrade(id, "android")
                    .map(new HttpRequestFunc<PayTradeBean>());
            HttpClient.toSubscribe(observable, new HttpSubscriber<PayTradeBean>(subscriber));
        }
    }

    /** 获取支付宝交易参数 */
    public void getAliTrade(String id, HttpResultSubscriber<PayTradeBean> subscriber) {
        if (mIsInit) {
            // Same call shape as getWeChatTrade, but it goes to the alitrade endpoint.
            Observable observable = mRequestMethod.getAliTrade(id, "android")
                    .map(new HttpRequestFunc<PayTradeBean>());
            HttpClient.toSubscribe(observable, new HttpSubscriber<PayTradeBean>(subscriber));
        }
    }

    /** 搜索视频 */
    public void searchVideos(String kw, HttpResultSubscriber<Videos> subscriber) {
        if (mIsInit) {
            // kw is sent as given; if it is null, Retrofit leaves the kw query parameter out of
            // the request.
            Observable observable = mRequestMethod.searchVideos(kw)
                    .map(new HttpRequestFunc<Videos>());
            HttpClient.toSubscribe(observable, new HttpSubscriber<Videos>(subscriber));
        }
    }

    /** 获取广告 */
    public void getAdvert(HttpResultSubscriber<AdvertBean> subscriber) {
        if (mIsInit) {
            Observable observable = mRequestMethod.getAdvert()
                    .map(new HttpRequestFunc<AdvertBean>());
            HttpClient.toSubscribe(observable, new HttpSubscriber<AdvertBean>(subscriber));
        }
    }
}
