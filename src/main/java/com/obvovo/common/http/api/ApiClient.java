/*
 * Single shared client that builds the Retrofit proxy once in init and sends the user-info request
 * through result mapping and a subscriber wrapper. init must run before getUserInfo.
 */
package com.obvovo.common.http.api;

import android.content.Context;

import com.obvovo.common.bean.UserInfoBean;
import com.obvovo.common.http.HttpClient;
import com.obvovo.common.http.HttpRequestFunc;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.http.HttpSubscriber;

import rx.Observable;

public class ApiClient {
    //构建Retrofit 代理对象
    private static RequestMethod mRequestMethod;
    private boolean mIsInit;
    private static ApiClient sInstance;
    /**
     * Creates the one instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static ApiClient getInstance(){
        if (sInstance == null){
            synchronized (ApiClient.class){
                if (sInstance == null){
                    sInstance = new ApiClient();
                }
            }
        }
        return sInstance;
    }
    /**
     *
     * 初始化网络请求
     */
    public void init(Context ctx){
        HttpClient.getInstance().init(ctx);
        mRequestMethod = HttpClient.getInstance().createRetrofit(RequestMethod.class);
        mIsInit = true;
    }

    /**
     * Does nothing when init has not run, so the subscriber then gets no callback at all.
     */
    public void getUserInfo(HttpResultSubscriber<UserInfoBean> subscriber){
        if (mIsInit){
            Observable observable =  mRequestMethod.getUserInfo().map(new HttpRequestFunc<UserInfoBean>());
           HttpClient.toSubscribe(observable,new HttpSubscriber<>(subscriber));
        }
    }
}
