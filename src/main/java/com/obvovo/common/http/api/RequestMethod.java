/*
 * Retrofit interface whose one method sends GET /api/user and emits the wrapped user info.
 */
package com.obvovo.common.http.api;

import com.obvovo.common.bean.UserInfoBean;
import com.obvovo.common.http.HttpResult;

import retrofit2.http.GET;

import rx.Observable;

public interface RequestMethod {
    @GET("/api/user")
    Observable<HttpResult<UserInfoBean>> getUserInfo();
}
