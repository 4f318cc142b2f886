package com.obvovo.fitnessstronghold.ui.personal;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvovo.common.utils.DeviceUtils;
import com.obvovo.testsupport.TvHost;
import com.obvovo.testsupport.TvTest;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the sign-in and pay tests share: sign-in, both clocks, the server as another client. */
public abstract class PayTestSupport extends TvTest {

    /** Waits as time passes on both clocks: the login page polls by the looper's, answers come in real time. */
    protected static boolean await(TvHost tv, BooleanSupplier condition) {
        for (int i = 0; i < 40; i++) {
            tv.idleFor(Duration.ofMillis(500));
            if (tv.waitFor(condition, 250)) return true;
        }
        return false;
    }

    /** Signs in through the login page, started as ARouter starts it. */
    protected static void signIn(TvHost tv) throws Exception {
        Activity login = tv.start(new Intent(RuntimeEnvironment.getApplication(), WxLoginActivity.class), 1);
        tv.scan();
        assertTrue(await(tv, login::isFinishing));
        tv.settle();
    }

    /** A GET on the stand-in server as another client makes it; the answer's JSON. */
    protected static JsonObject get(String url) throws Exception {
        try (InputStream in = new URL(url.startsWith("http") ? url : System.getProperty("api.host") + url
                + (url.contains("?") ? "&" : "?") + "deviceid=" + DeviceUtils.getDeviceIdMd5(RuntimeEnvironment.getApplication()))
                .openStream()) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
    }
}
