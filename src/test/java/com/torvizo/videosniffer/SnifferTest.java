/*
 * Tests Sniffer under Robolectric in two ways. First, the "JSBridge" object registered on its web
 * view must hand the page's script cookies only for the site being sniffed. Second, starting a new
 * sniff must drop the previous sniff's timeout. Each callback appends "name count" or "name fail
 * reason" to answers, and time moves on only when the main looper is idled.
 */
package com.torvizo.videosniffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SnifferTest {

    private final Sniffer sniffer = new Sniffer(RuntimeEnvironment.getApplication());
    private final List<String> answers = new ArrayList<>();

    @Test
    public void pageScriptGetsCookiesOfTheSniffedSiteOnly() throws Exception {
        CookieManager.getInstance().setCookie("http://video.example/", "play=1");
        // A second site's cookie sits in the same CookieManager, so the bridge has something it
        // could leak.
        CookieManager.getInstance().setCookie("http://bank.example/", "session=2");
        sniffer.sniffer("http://video.example/lesson/1", "http://js.example/index.js", callback("a"));
        assertEquals("play=1", bridge("getcookie", "http://video.example/"));
        // The other site gets an empty string, not null.
        assertEquals("", bridge("getcookie", "http://bank.example/"));
    }

    @Test
    public void aNewSniffDropsTheOldTimeout() throws Exception {
        sniffer.sniffer("http://video.example/1", "http://js.example/index.js", callback("a"));
        idle(20);
        // b starts 20 s after a.
        sniffer.sniffer("http://video.example/2", "http://js.example/index.js", callback("b"));
        idle(10);
        // At 30 s, a's timeout would already have fired if it were still kept, because b's own
        // timeout shows the delay is over 10 s and at most 30 s.
        assertTrue(answers.isEmpty());
        idle(20);
        // Only b fails, and only once.
        assertEquals("[b fail 解析超时1001]", answers.toString());
    }

    private SnifferCallback callback(String name) {
        return new SnifferCallback() {
            @Override
            public void onSuccess(List<VideoAddress> addresses) {
                answers.add(name + " " + addresses.size());
            }

            @Override
            public void onFail(String reason) {
                answers.add(name + " fail " + reason);
            }
        };
    }

    /** What the page's script calls, as the web view's bridge thread does. */
    private String bridge(String name, String condition) throws Exception {
        // invoke is looked up by reflection with three String parameters, and setAccessible lets
        // it be called even when the bridge's class is not public. The third argument is left
        // empty.
        Object bridge = shadowOf(sniffer).getJavascriptInterface("JSBridge");
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        return (String) invoke.invoke(bridge, name, condition, "");
    }

    private static void idle(int seconds) {
        // Runs every main-looper task that falls due within the given time, so posted timeouts
        // fire here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
