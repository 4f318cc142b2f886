/*
 * Lays out and draws custom views from the view package into bitmaps with native graphics, then
 * checks positions, colours and drawing order. `draw` gives each view an exact size at the origin
 * and runs posted work before drawing, so that sizes and pixels can be read. Each test gets a
 * fresh activity from the field initialiser, and the API server is started once per JVM.
 */
package com.obvovo.fitnessstronghold.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabGroupTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the shared API server if needed and sets the `api.host` property to its address.
        TvHost.server();
    }

    @Test
    public void checkedTabIsReportedByIndexColouredAndUnderlined() {
        LinearLayout root = new LinearLayout(activity);
        TabGroup group = new TabGroup(activity);
        View indicator = new View(activity);
        root.addView(group, 900, 60);
        root.addView(indicator, 10, 4);
        activity.setContentView(root);
        group.setTabIndicator(indicator);
        group.setOncheckedColor(Color.RED);
        group.setUnCheckColor(Color.GRAY);
        List<Integer> checked = new ArrayList<>();
        group.setOnCheckedChangeListener((g, index) -> checked.add(index));
        for (int i = 0; i < 3; i++) group.addTab(new TabButton(activity));
        group.checkIndex(1);
        // Layout must run before widths can be checked: 900 px over three tabs gives each tab 300
        // px.
        draw(group, 900, 60);
        // With tab 1 checked, the indicator takes the tab's width of 300 and `mLastLeft` is 1 ×
        // 300 = 300.
        assertEquals(300, indicator.getLayoutParams().width);
        assertEquals(300, group.mLastLeft);

        group.checkIndex(2);
        assertEquals(2, (int) checked.get(checked.size() - 1));
        // Checking tab 2 reports index 2, paints its background in the checked colour and moves
        // `mLastLeft` to 2 × 300 = 600.
        assertEquals(Color.RED, ((ColorDrawable) group.getChildAt(2).getBackground()).getColor());
        assertEquals(600, group.mLastLeft);
    }

    @Test
    public void focusedChildIsDrawnLastAndThePreviousOneBeforeIt() {
        WukongLinearLayout row = new WukongLinearLayout(activity);
        for (int i = 0; i < 5; i++) {
            View child = new View(activity);
            child.setFocusableInTouchMode(true);
            row.addView(child, 50, 50);
        }
        activity.setContentView(row);
        row.getChildAt(1).requestFocus();
        row.getChildAt(3).requestFocus();
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 5; i++) order.append(row.getChildDrawingOrder(5, i));
        // Focus moves from child 1 to child 3. The unfocused children 0, 2 and 4 keep their order,
        // the previously focused 1 comes next, and the focused 3 is drawn last, giving "02413".
        assertEquals("02413", order.toString());
    }

    @Test
    public void progressImageDrawsAPieSliceAndFocusedLayoutABorder() {
        CircularProgressImageView pie = new CircularProgressImageView(activity);
        pie.setImageDrawable(new ColorDrawable(Color.BLUE));
        // Progress 90 draws a quarter: a point in the top-right quadrant shows the blue image, and
        // one in the bottom-left stays transparent.
        pie.setProgress(90);
        Bitmap quarter = draw(pie, 200, 200);
        assertEquals(Color.BLUE, quarter.getPixel(150, 50));
        assertEquals(0, quarter.getPixel(50, 150));

        WukongRelativeLayout box = new WukongRelativeLayout(activity, null);
        box.setFocusableInTouchMode(true);
        activity.setContentView(box);
        box.setBorderCorlor(Color.GREEN);
        // The border is drawn only while the layout has focus; a pixel on its left edge is
        // transparent before `requestFocus` and green after.
        assertEquals(0, draw(box, 100, 100).getPixel(0, 50));
        box.requestFocus();
        assertEquals(Color.GREEN, draw(box, 100, 100).getPixel(0, 50));
    }

    /**
     * Measures the view exactly, lays it out at the origin and flushes the foreground scheduler so
     * that posted work has run, then draws it into a new ARGB bitmap.
     */
    private static Bitmap draw(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Robolectric.flushForegroundThreadScheduler();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }
}
