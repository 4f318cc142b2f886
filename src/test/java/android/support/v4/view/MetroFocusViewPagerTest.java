/*
 * Checks on the main screen that choosing another tab from the tab row brings its page back to the
 * start. The test scrolls the second page 100 px right, presses up to reach the tab row and left
 * to move to the neighbouring tab, then expects the pager on item 1 with that page scrolled back
 * to 0.
 */
package android.support.v4.view;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.widget.HorizontalOverScrollView;
import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MetroFocusViewPagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    @Test
    public void tabOpensItsPageScrolledToTheBeginning() {
        TvHost tv = new TvHost();
        tv.launch();
        // Idles past the splash screen so the main screen is on top.
        tv.idleFor(Duration.ofMillis(2100));
        MetroFocusViewPager pager = (MetroFocusViewPager) tv.top().findViewById(R.id.viewpager);
        assertTrue(tv.waitFor(() -> tv.texts().contains("七天燃脂挑战")));
        HorizontalOverScrollView page1 = (HorizontalOverScrollView) pager.infoForPosition(1).object;
        page1.scrollTo(100, 0);
        assertEquals(100, page1.getScrollX());
        tv.press("up");
        assertEquals("力量训练", ((TextView) tv.focus()).getText().toString());
        tv.press("left");
        assertEquals("瑜伽塑形", ((TextView) tv.focus()).getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, page1.getScrollX());
    }
}
