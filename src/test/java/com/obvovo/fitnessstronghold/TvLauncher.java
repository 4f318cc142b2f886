package com.obvovo.fitnessstronghold;

import android.view.View;

import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app as a TV would: mvn -q test -Dtest=TvLauncher -Dkeys="down,ok,back"; the key "scan"
 * is the phone scanning the login page's QR code.
 * Prints the top screen and its texts after the start and after each key, and saves a PNG of it
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvLauncher {

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    @Test
    public void run() throws Exception {
        TvHost tv = new TvHost();
        tv.launch();
        tv.idleFor(Duration.ofMillis(2100));
        show(tv, 0, "start");
        String keys = System.getProperty("keys", "").trim();
        int step = 0;
        for (String key : keys.isEmpty() ? new String[0] : keys.split(",")) {
            if (tv.top() == null) {
                System.out.println("[" + step + "] the app has closed");
                return;
            }
            if (key.trim().equals("scan")) {
                tv.scan();
            } else {
                tv.press(key.trim());
            }
            show(tv, ++step, key.trim());
        }
    }

    private static void show(TvHost tv, int step, String key) throws Exception {
        tv.pass(1500);
        if (tv.top() == null) return;
        File png = tv.screenshot(new File(String.format("target/screens/%02d-%s.png", step, key)));
        View focus = tv.focus();
        String focused = focus == null ? "none" : focus.getId() == View.NO_ID ? focus.getClass().getSimpleName()
                : focus.getResources().getResourceEntryName(focus.getId());
        System.out.println("[" + step + " " + key + "] " + tv.top().getClass().getSimpleName() + " focus=" + focused
                + " " + tv.texts() + " -> " + png);
    }
}
