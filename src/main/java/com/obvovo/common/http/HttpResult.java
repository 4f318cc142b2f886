/*
 * Gson-mapped response envelope: a status object with code and msg fields plus a typed data
 * payload.
 */
package com.obvovo.common.http;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接口返回结果的通用封装
 * @param <T>
 */
@Keep
public class HttpResult<T> implements Serializable {
  public static class Status {
    @SerializedName("code")
    int code;

    @SerializedName("msg")
    String msg;
  }

  public Status status;

  public T data;

  @Override
  public String toString() {
    // Reads status directly, so it throws NullPointerException if the response had no status
    // object.
    return "HttpResult : {"
                  + "code : " + status.code
                  + ",msg : " + status.msg
                  + " , data : " + data;
  }
}
