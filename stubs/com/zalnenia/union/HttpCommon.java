// Stand-in for the ad SDK's HttpCommon: the ad network is not reached and serves no ad.
package com.zalnenia.union;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

final class HttpCommon {

    /** Cookies that name the app to the ad server. */
    static HashMap<String, String> buildCookieHashMap(Context context) {
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("package", context.getPackageName());
        return cookies;
    }

    /** Answers every request with no ad. */
    static void getApi(String url, ApiResponseCallback callback) {
        Log.i("HttpCommon", "no ad served for " + url);
        callback.onResponse(null);
    }
}
