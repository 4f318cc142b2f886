/*
 * Checks the start path: the launcher intent opens the splash screen, which gives way to the main
 * screen after about two seconds, and the main pager fills with the three tabs served by the test
 * server.
 */
package com.obvovo.fitnessstronghold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.obvovo.fitnessstronghold.ui.MainActivity;
import com.obvovo.fitnessstronghold.ui.SplashActivity;
import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    @Test
    public void launcherOpensSplashThenMainWithServedTabs() {
        // The application object is the app's own FitnessApp.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FitnessApp);
        TvHost tv = new TvHost();
        assertTrue(tv.launch() instanceof SplashActivity);
        tv.idleFor(Duration.ofMillis(2100));
        assertTrue(tv.top() instanceof MainActivity);
        ViewPager pager = (ViewPager) tv.top().findViewById(R.id.viewpager);
        // Tabs arrive from the server asynchronously, so the count is polled before it is checked.
        assertTrue(tv.waitFor(() -> pager.getAdapter().getCount() > 0));
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(tv.texts().contains("瑜伽塑形"));
    }
}
