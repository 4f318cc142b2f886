/*
 * Declares the Retrofit endpoints that ApiMainClient calls. Every method is an HTTP GET whose
 * arguments become the named query parameters, and whose response arrives as an RxJava Observable
 * of HttpResult wrapping the payload type. Retrofit builds the implementation at runtime from
 * these annotations.
 */
package com.obvovo.fitnessstronghold.http;

import com.obvovo.common.bean.SchoolModel;
import com.obvovo.common.bean.UserInfoBean;
import com.obvovo.common.http.HttpResult;
import com.obvovo.fitnessstronghold.javabean.AdvertBean;
import com.obvovo.fitnessstronghold.javabean.Classify;
import com.obvovo.fitnessstronghold.javabean.Config;
import com.obvovo.fitnessstronghold.javabean.LoginCode;
import com.obvovo.fitnessstronghold.javabean.PayProductBean;
import com.obvovo.fitnessstronghold.javabean.PayTradeBean;
import com.obvovo.fitnessstronghold.javabean.Videos;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Query names here are exactly what the server receives, so renaming one changes the request.
 * ApiMainClient passes android as payc to both trade calls and an empty kw to searchSchool.
 */
public interface RequestMethod {
    /**
     * Every path here starts with a slash except the video search path api/search. Because it
     * lacks the slash, it resolves against the base URL's own path instead of the host root.
     */
    @GET("/api/search/school")                  /** 注意这个斜杆，如果有这个斜杆那么所有的请求都是基于服务器顶级域名的，否则就基于baseUrl */
    Observable<HttpResult<SchoolModel>> searchSchool(@Query("kw") String kw, @Query("grade") String grade);

    /** 获取Config */
    @GET("/api/config")
    Observable<HttpResult<Config>> getConfig();

    /** 获取主页数据 */
    @GET("/api/main")
    Observable<HttpResult<Classify>> getMainData();

    /** 获取主题列表数据 */
    @GET("/api/subject")
    Observable<HttpResult<Videos>> getSubjectDetails(@Query("subject_id")String subjectId);

    /** 获取微信登录二维码 */
    @GET("/api/wxlogin")
    Observable<HttpResult<LoginCode>> getWxCode(@Query("deviceid") String deviceID);

    /** 查询用户登录状态 */
    @GET("/api/wxuser")
    Observable<HttpResult<UserInfoBean>> checkLoginState();

    /** 用户退出账号 */
    @GET("/api/logout")
    Observable<HttpResult<Void>> userLogout();

    /** 获取商品列表 */
    @GET("/api/products")
    Observable<HttpResult<List<PayProductBean>>> getProductList();

    /** 获取微信交易参数 */
    @GET("/api/pay/wxtrade")
    Observable<HttpResult<PayTradeBean>> getWeChatTrade(@Query("pid") String pid, @Query("payc")String payc);

    /** 获取支付宝交易参数 */
    @GET("/api/pay/alitrade")
    Observable<HttpResult<PayTradeBean>> getAliTrade(@Query("pid") String pid, @Query("payc")String payc);

    /** 搜索视频 */
    @GET("api/search")
    Observable<HttpResult<Videos>> searchVideos(@Query("kw") String kw);

    /** 获取广告 */
    @GET("/api/getpic")
    Observable<HttpResult<AdvertBean>> getAdvert();
}
