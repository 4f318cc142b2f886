/*
 * Tests the three ways LauncherView ends when no ad comes. The skip countdown ends it with code 0,
 * a skip press with code 1, and the timeout with code 2. Each end is checked in two ways: the
 * view's finished flag becomes true, and an "AdxlUnion" log line ends in that code.
 */
package com.zalnenia.union;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.obvovo.fitnessstronghold.R;
import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The splash-ad view on an activity; the stand-in ad network serves no ad. */
@RunWith(RobolectricTestRunner.class)
public class LauncherViewTest {
    private final TvHost tv = new TvHost();

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    private static LauncherView create() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the view is built; the first test expects the splash image to have a
        // drawable.
        AdxlUnion.rsId = R.drawable.icon;
        return new LauncherView(activity);
    }

    private boolean finishedWith(LauncherView view, int code, long millis) {
        // Waits up to millis for finished, then looks for the code. Because of the space, "code 0"
        // does not match a line ending in "code 10".
        return tv.waitFor(() -> view.finished, millis) && ShadowLog.getLogsForTag("AdxlUnion").stream()
                .anyMatch(l -> l.msg.endsWith("code " + code));
    }

    @Test
    public void noAdShowsTheSplashThenTheSkipCountdownEndsIt() {
        LauncherView view = create();
        view.load();
        assertEquals(View.VISIBLE, view.splashImage.getVisibility());
        assertNotNull(view.splashImage.getDrawable());
        // After one second the skip button must hold focus and show the focus border.
        tv.idleFor(Duration.ofMillis(1000));
        assertTrue(view.skipButton.isFocused());
        assertSame(view.focusBorderDrawable, view.skipButton.getBackground());
        assertTrue(finishedWith(view, 0, 6000));
        // The countdown label ends at 0 once the view has finished.
        assertEquals("跳过(0)", view.skipButton.getText().toString());
    }

    @Test
    public void skipEndsItAtOnce() {
        LauncherView view = create();
        view.skipButton.performClick();
        // A click ends the view within one second, well before the countdown could.
        assertTrue(finishedWith(view, 1, 1000));
    }

    @Test
    public void timeoutEndsItWhenTheNetworkNeverAnswers() {
        LauncherView view = create();
        // load() is never called here, so the view must end by itself with code 2 within 9.5
        // seconds.
        assertTrue(finishedWith(view, 2, 9500));
    }
}
