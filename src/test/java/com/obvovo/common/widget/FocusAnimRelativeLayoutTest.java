/*
 * Checks that a FocusAnimRelativeLayout takes focus itself rather than passing it to its child
 * button. While focused it shows a focus background and grows to 1.15; when focus leaves it drops
 * both, and it tells its focus listener once each way.
 */
package com.obvovo.common.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FocusAnimRelativeLayoutTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    @Test
    public void focusGrowsItWithTheFocusFrameAndChildrenStayUnfocused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        FocusAnimRelativeLayout card = new FocusAnimRelativeLayout(activity);
        card.addView(new Button(activity));
        Button other = new Button(activity);
        root.addView(card, 200, 100);
        root.addView(other, 200, 100);
        activity.setContentView(root);
        List<Boolean> told = new ArrayList<>();
        card.setOnFocusChangeListener((v, has) -> told.add(has));
        TvHost tv = new TvHost();
        // Focus starts on the other button so that the card's gain and loss are real changes.
        other.requestFocus();
        // Unfocused, the card has no background.
        assertNull(card.getBackground());
        assertTrue(card.requestFocus());
        assertTrue(card.isFocused());
        assertNotNull(card.getBackground());
        // 400 ms lets the scale animation run to its end.
        tv.idleFor(Duration.ofMillis(400));
        assertEquals(1.15f, card.getScaleX(), 0.001f);
        other.requestFocus();
        tv.idleFor(Duration.ofMillis(400));
        assertNull(card.getBackground());
        assertEquals(1f, card.getScaleY(), 0.001f);
        // Exactly one call per change: gained, then lost.
        assertEquals("[true, false]", told.toString());
    }
}
