/*
 * Checks the channel, the device id hash and the screen size reported under a 1920 by 1080
 * display. It also checks how OmniStorage picks its http cache folder from the external storage
 * state, and that GlideWrapper and DrawableUtils fill a background, an image and a focus state
 * list from a resource and served URLs.
 */
package com.obvovo.common.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvovo.fitnessstronghold.R;
import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Channel, device id and cache folder as HttpClient asks; screen-sized pictures by Glide. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    @Test
    public void channelDeviceIdAndScreen() {
        assertEquals("tv", ChannelUtil.getChannel(app));
        // The id hash is 32 lowercase hex digits, the length of an MD5 digest.
        assertTrue(DeviceUtils.getDeviceIdMd5(app).matches("[0-9a-f]{32}"));
        assertEquals(1920, DisplayUtils.getScreenWidth(app));
        assertEquals(1080, DisplayUtils.getScreenHeight(app));
    }

    @Test
    public void cacheFolderIsExternalOnlyWhenWritable() {
        OmniStorage storage = new OmniStorage(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // init() reads the storage state when it is called, so it is run again after each change.
        storage.init();
        assertEquals(new File(app.getExternalCacheDir(), "http"), storage.getCacheDir());
        assertTrue(storage.getCacheDir().isDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        storage.init();
        // A read-only volume still counts as available, yet the cache moves to the internal folder
        // because the volume cannot be written.
        assertTrue(storage.mExternalStorageAvailable);
        assertEquals(new File(app.getCacheDir(), "http"), storage.getCacheDir());
    }

    @Test
    public void glideLoadsScreenBackgroundsImagesAndFocusDrawables() {
        String pic = System.getProperty("api.host") + "pic/lesson";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View bg = new View(activity), states = new View(activity);
        ImageView image = new ImageView(activity);
        // Each view gets a 200 by 100 size so the loads have a target size.
        for (View v : new View[]{bg, states, image}) root.addView(v, 200, 100);
        activity.setContentView(root);
        GlideWrapper.loadScreenBg(activity, R.drawable.pay_list_page_bg, bg);
        GlideWrapper.loadScreenBg(activity, pic + "1.png", image);
        DrawableUtils.compoundDrawable(states, pic + "1.png", pic + "2.png");
        // The loads finish asynchronously, so the test polls until all three views have their
        // drawables.
        assertTrue(new TvHost().waitFor(() -> bg.getBackground() != null && image.getDrawable() != null
                && states.getBackground() instanceof StateListDrawable));
        StateListDrawable list = (StateListDrawable) states.getBackground();
        Object normal = list.getCurrent();
        // Focusing the list must switch it to a different drawable than the normal one.
        list.setState(new int[]{android.R.attr.state_focused});
        assertNotSame(normal, list.getCurrent());
    }
}
