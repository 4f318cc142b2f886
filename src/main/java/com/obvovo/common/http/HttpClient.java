/*
 * Configures one shared OkHttp client and Retrofit instance for the app's API and hands out
 * service proxies built from it. init must run before createRetrofit, which returns null until
 * then; init also stores the Context and device id that the default interceptor reads on every
 * request. Each request passes the default interceptor, which rewrites common query parameters and
 * headers, and in debug builds then a second interceptor that forces a network fetch. toSubscribe
 * runs a request Observable on the io scheduler and delivers results on the Android main thread.
 */
package com.obvovo.common.http;

import android.content.Context;

import com.obvovo.common.config.BuildConfigWrapper;
import com.obvovo.common.user.DeviceInfoHelper;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.utils.DeviceUtils;
import com.obvovo.common.utils.OmniStorage;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 封装Retrofit作为HTTP库的访问服务，提供单例供调用方使用。
 */
public class HttpClient {

  private Context mContext;
  private String mDeviceId;

  private final static String BASE_HOST = "https://api.example";
  private final static String BASE_TEST_HOST = "https://test.api.example";
  private final static String PARAMS_HOST = "h";
  private final static String PARAMS_DEV = "dev";
  private final static String PARAMS_MODEL = "m";
  private final static String PARAMS_USERID = "uid";
  private final static String PARAMS_FLAVOR = "c";
  private final static String PARAMS_VERSION = "v";
  private final Long DEFAULT_TIMEOUT = 1000 * 10L;

  private Retrofit retrofit;

  private Retrofit mRetrofit;
  private OkHttpClient mOkHttpClient;
  private static HttpClient sInstance;
  private boolean mIsInit;

  /**
   * Lazily creates the single instance; the null check is repeated inside the class lock so two
   * threads racing past the first check still create only one.
   */
  public static HttpClient getInstance() {
    if (sInstance == null) {
      synchronized (HttpClient.class) {
        if (sInstance == null) {
          sInstance = new HttpClient();
        }
      }
    }
    return sInstance;
  }

  public void init(Context context) {
    // Repeated calls are ignored, so the Context passed first is the one kept for the
    // interceptor's user id and token lookups.
    if (mIsInit) return;
    mContext = context;

    OmniStorage storage = new OmniStorage(context);
    storage.init();
    final File cacheFile = storage.getCacheDir();

    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                                           .addInterceptor(addDefaultInterceptor())
                                           .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MINUTES);

    // Application interceptors run in the order added, so this one sees the request after the
    // default interceptor has rewritten it.
    if (BuildConfigWrapper.isDebug(false)) {
      builder.addInterceptor(noCacheInterceptor());
    }

    // A disk cache is attached only when the storage directory exists: 10 MB by default, 50 MB
    // when external storage is writable.
    if (cacheFile != null && cacheFile.exists()) {
      int size = 10 * 1024 * 1024;
      if (storage.mExternalStorageWriteable) {
        size = 50 * 1024 * 1024;
      }
      builder.cache(new Cache(cacheFile, size));
    }

    // These later calls replace the connect timeout given to the builder above, so every timeout
    // ends up at 20 seconds.
    builder.connectTimeout(20, TimeUnit.SECONDS);
    builder.writeTimeout(20, TimeUnit.SECONDS);
    builder.readTimeout(20, TimeUnit.SECONDS);
    mDeviceId = DeviceUtils.getDeviceIdMd5(context);
    mOkHttpClient = builder.build();
    // Scalars is registered before Gson so String and primitive bodies are handled as plain text;
    // other types fall through to Gson.
    retrofit =  new Retrofit.Builder()
        .client(mOkHttpClient)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .baseUrl(getBaseHost())
        .build();

    mIsInit = true;
  }

  public <T> T createRetrofit(Class<T> service) {
    return mIsInit ? retrofit.create(service) : null;
  }

  public String getBaseHost() {
    // A system property named api.host overrides the host; otherwise debug builds use the test
    // host.
    return System.getProperty("api.host", BuildConfigWrapper.isDebug(false) ? BASE_TEST_HOST : BASE_HOST);
  }

  /**
   * Marks each request FORCE_NETWORK so the response is fetched from the server instead of read
   * from the disk cache.
   */
  private Interceptor noCacheInterceptor() {
    return new Interceptor() {
      @Override
      public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = request.newBuilder()
        .cacheControl(CacheControl.FORCE_NETWORK)
        .build();
        return chain.proceed(request);
      }
    };
  }

  public static <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {
    o.subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(s);
  }

  /**
   * Each common parameter is removed before being added, so a value already in the URL is replaced
   * rather than duplicated: a request with v=1 leaves with a single v set to the build's version
   * code.
   */
  private Interceptor addDefaultInterceptor() {
    return new Interceptor() {
      @Override
      public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl originalHttpUrl = originalRequest.url();

        // 为原始请求的httpUrl添加公共查询参数
        HttpUrl.Builder newUrlBuilder = originalHttpUrl.newBuilder()
                                      .removeAllQueryParameters(PARAMS_VERSION).addQueryParameter(PARAMS_VERSION, "" + BuildConfigWrapper.VERSION_CODE)
                                      .removeAllQueryParameters(PARAMS_FLAVOR).addQueryParameter(PARAMS_FLAVOR, BuildConfigWrapper.FLAVOR)
                                      .removeAllQueryParameters(PARAMS_DEV).addQueryParameter(PARAMS_DEV, "android")
                                      .removeAllQueryParameters(PARAMS_MODEL).addQueryParameter(PARAMS_MODEL, DeviceInfoHelper.getDeviceModel())
                                      .removeAllQueryParameters(PARAMS_HOST).addQueryParameter(PARAMS_HOST, DeviceInfoHelper.getDeviceHost())
                                      .removeAllQueryParameters(PARAMS_USERID).addQueryParameter(PARAMS_USERID, "" + UserInfoUtils.getUserId(mContext));
        HttpUrl newHttpUrl = newUrlBuilder.build();

        // 为原始请求添加统一的请求头
        Request.Builder newRequestBuilder = originalRequest.newBuilder()
                                                      .url(newHttpUrl)
                                                      .addHeader("deviceid", mDeviceId)
                                                      .addHeader("User-Agent", USER_AGENT);
        // Token headers are added only when the original URL's text contains the base host, so
        // requests to other hosts do not carry the access token.
        if (originalHttpUrl.toString().contains(getBaseHost())) {
          newRequestBuilder.addHeader("X-Token", UserInfoUtils.getAccessToken(mContext));
          newRequestBuilder.addHeader("Authorization", "Bearer " + UserInfoUtils.getAccessToken(mContext));
        }
        Request newRequest = newRequestBuilder.build();

        return chain.proceed(newRequest);
      }
    };
  }

  private final int CACHE_SIZE_MB = 1024 * 1024;

  private final String USER_AGENT = "ttjs";
}
