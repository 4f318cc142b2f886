/*
 * Checks the update and crash setup on the main screen. Bugly's upgrade is not checked
 * automatically and uses the app's own dialog layout. A crash reaching the handler in place after
 * setCustomStatListener records user data with Bugly, then goes on to the handler that was set
 * before it.
 */
package com.obvovo.fitnessstronghold;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvovo.common.utils.IStat;
import com.obvovo.fitnessstronghold.ui.MainActivity;
import com.obvovo.testsupport.TvHost;
import com.seldetec.up.stat.StatHelper;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    @Test
    public void mainScreenChecksForUpdateWithTheCustomDialog() {
        TvHost tv = new TvHost();
        tv.launch();
        tv.idleFor(Duration.ofMillis(2100));
        assertTrue(tv.top() instanceof MainActivity);
        assertFalse(Beta.autoCheckUpgrade);
        assertEquals(R.layout.dialog_bugly_update, Beta.upgradeDialogLayoutId);
        View dialog = LayoutInflater.from(tv.top()).inflate(Beta.upgradeDialogLayoutId, null);
        for (String tag : new String[]{"beta_title", "beta_upgrade_info", "beta_upgrade_feature",
                "beta_cancel_button", "beta_confirm_button"}) {
            // Each of these tags must sit on a TextView in the custom layout; the tag names the
            // one that fails.
            assertTrue(tag, dialog.findViewWithTag(tag) instanceof TextView);
        }
    }

    /** Bugly's own handler ends the process: a second StatHelper goes before a recording handler. */
    @Test
    public void crashGoesToBuglyWithCustomInfoThenToTheHandlerBefore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The listener is a private field, read from the singleton by reflection.
        Field listener = IStat.class.getDeclaredField("mCustomStatListener");
        listener.setAccessible(true);
        // The constructor is private; it is opened to build a second StatHelper.
        Constructor<StatHelper> constructor = StatHelper.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        StatHelper stat = constructor.newInstance();
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // This recording handler must be in place before setCustomStatListener, so that it is the
        // one the crash is passed on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        RuntimeException crash = new RuntimeException("crash");
        try {
            stat.setCustomStatListener((IStat.ICustomStatListener) listener.get(StatHelper.getInstance()));
            // Calls whatever default handler is in place after setCustomStatListener, with a
            // made-up crash.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } finally {
            // Restored in finally so that later tests keep the app's handler.
            Thread.setDefaultUncaughtExceptionHandler(appHandler);
        }
        assertEquals(crash, passedOn.get(0));
        assertEquals("talkingdata", CrashReport.getUserData(app, "stat"));
        assertEquals(Thread.currentThread().getName(), CrashReport.getUserData(app, "thread"));
    }
}
