package com.obvovo.fitnessstronghold.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;

import com.obvovo.fitnessstronghold.R;
import com.obvovo.lc.LC;
import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
            WkTextView.setRuntionLanguage(null);
        }
        WkProgressTextView view = new WkProgressTextView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 40);
        view.setProgress(0.5f);
        Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(activity.getResources().getColor(R.color.white30), bitmap.getPixel(90, 20));
        assertEquals(0, bitmap.getPixel(110, 20));
    }

    @Test
    public void selectedTextIsDrawnLargerAndWidthLeavesRoomUnlessExact() {
        SelectScaleTextView view = new SelectScaleTextView(activity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        view.setSelected(true);
        assertEquals(26f, view.getPaint().getTextSize(), 0.01f);
        view.setSelected(false);
        assertEquals(20f, view.getPaint().getTextSize(), 0.01f);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0);
        assertEquals(100, view.getMeasuredWidth());
        view.measure(0, 0);
        assertEquals(LC.getScaledLength(30), view.getMeasuredWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight());
    }
}
