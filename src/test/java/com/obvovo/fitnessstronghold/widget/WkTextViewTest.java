/*
 * Checks custom text widgets and a paged grid by measuring, laying out and drawing them by hand at
 * fixed sizes, then reading text sizes, dimensions and pixels. The language switch in `WkTextView`
 * is static, so the first test resets it in a finally block before anything else runs. The API
 * server is started once per JVM before the tests.
 */
package com.obvovo.fitnessstronghold.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.obvovo.fitnessstronghold.R;
import com.obvovo.lc.LC;
import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WkTextViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    @Test
    public void englishDropsFontPaddingAndProgressCoversItsFraction() {
        assertTrue(new WkTextView(activity).getIncludeFontPadding());
        WkTextView.setRuntionLanguage("EN");
        try {
            assertFalse(new WkTextView(activity).getIncludeFontPadding());
        } finally {
            // Resetting to null restores the default, so the later views and tests see font
            // padding on again.
            WkTextView.setRuntionLanguage(null);
        }
        WkProgressTextView view = new WkProgressTextView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 40);
        // Half of 200 px is 100, so x = 90 lies in the filled part (`white30`) and x = 110 stays
        // transparent.
        view.setProgress(0.5f);
        Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(activity.getResources().getColor(R.color.white30), bitmap.getPixel(90, 20));
        assertEquals(0, bitmap.getPixel(110, 20));
        // Clearing the flag first means the later check sees only the invalidation caused by
        // `clearProgress`.
        shadowOf(view).clearWasInvalidated();
        view.clearProgress();
        assertTrue(shadowOf(view).wasInvalidated());
    }

    @Test
    public void selectedTextIsDrawnLargerAndWidthLeavesRoomUnlessExact() {
        SelectScaleTextView view = new SelectScaleTextView(activity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        view.setSelected(true);
        // Selection draws the text 1.3 times larger: 20 px becomes 26 px, and deselecting returns
        // to 20.
        assertEquals(26f, view.getPaint().getTextSize(), 0.01f);
        view.setSelected(false);
        assertEquals(20f, view.getPaint().getTextSize(), 0.01f);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0);
        assertEquals(100, view.getMeasuredWidth());
        // A spec of 0 is `UNSPECIFIED`; then the content width equals `LC.getScaledLength(30)`,
        // whereas the exact width of 100 above is kept as given.
        view.measure(0, 0);
        assertEquals(LC.getScaledLength(30), view.getMeasuredWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight());
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void selectedSpTextGrowsFromItsPixelSize() {
        SelectScaleTextView view = new SelectScaleTextView(activity);
        view.setTextSize(20);
        // At xhdpi the density is 2, so 20 sp becomes 40 px and the selected size is 1.3 × 40 =
        // 52.
        assertEquals(40f, view.getTextSize(), 0.01f);
        view.setSelected(true);
        assertEquals(52f, view.getPaint().getTextSize(), 0.01f);
        view.setSelected(false);
        assertEquals(40f, view.getPaint().getTextSize(), 0.01f);
    }

    @Test
    public void gaplessGridStacksThreeOneUnitRowsInAColumn() {
        // Every child has weight 1 in both directions, so nine children fill unit cells.
        BasePageLayout grid = new BasePageLayout(activity) {
            public int getChildWidthWeight(int index) { return 1; }
            public int getChildHeightWeight(int index) { return 1; }
        };
        grid.useAdapter(new WKPageAdapter() {
            public void onBindData(int position, View view) { }
            public void onUnBindData(int position, View view) { }
            public int getCount() { return 9; }
            public View getView(int position, ViewGroup parent, View old) { return old != null ? old : new View(activity); }
        });
        // A height of 600 with three rows gives rows 200 px high; children fill a column first, so
        // child 2 sits at top 400 and child 3 begins the next column at 166 + 333 = 499.
        grid.measure(0, View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, grid.getMeasuredWidth(), 600);
        // Units 200 high and 333 wide, after a half-unit padding of 166.
        assertEquals(166, grid.getChildAt(2).getLeft());
        assertEquals(400, grid.getChildAt(2).getTop());
        assertEquals(499, grid.getChildAt(3).getLeft());
    }
}
