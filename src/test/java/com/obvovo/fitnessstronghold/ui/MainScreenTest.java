/*
 * Robolectric tests that drive the app like a remote control, through the `tv` harness, from the
 * splash screen to the main screen and the screens it opens. Every test launches the app. All but
 * the splash test then idle past the two-second splash handover, and `main()` also waits until
 * tabs, adverts and first focus are present. The tests press keys or request focus, then assert on
 * the top activity, the focused view and view state. Helpers find cells by title, sample the tab
 * strip's indicator pixel, build advert intents, and send HTTP requests with this device's id to
 * the server at the `api.host` system property. Changes made on the server through `get` (scan,
 * logout) are then checked through UserInfoUtils after the main screen comes back.
 */
package com.obvovo.fitnessstronghold.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.utils.DeviceUtils;
import com.obvovo.common.utils.Preferences;
import com.obvovo.common.widget.HighlightHelper;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.javabean.AdvertBean;
import com.obvovo.fitnessstronghold.ui.personal.PayPackageActivity;
import com.obvovo.fitnessstronghold.ui.personal.UserCenterActivity;
import com.obvovo.fitnessstronghold.ui.personal.WxLoginActivity;
import com.obvovo.fitnessstronghold.view.RightWukongImageView;
import com.obvovo.fitnessstronghold.widget.HorizontalOverScrollView;
import com.obvovo.fitnessstronghold.widget.MainPageLayout;
import com.obvovo.fitnessstronghold.widget.MainPageLayout2;
import com.obvovo.fitnessstronghold.widget.PagerTabStrip;
import com.obvovo.testsupport.TvTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

public class MainScreenTest extends TvTest {

    @Test
    public void splashStoresConfigThenOpensMainAfterTwoSeconds() {
        // The four keys are cleared first, so the values checked below can only come from this
        // launch's config request.
        String[] keys = {"config_play_default_api", "config_play_error_remind", "config_quit_bg", "config_wk_input"};
        for (String key : keys) Preferences.setParam(app, key, null);
        Activity splash = tv.launch();
        assertTrue(splash instanceof SplashActivity);
        // Only the fourth key is waited on; the loop below then requires the other three to be set
        // as well.
        assertTrue(tv.waitFor(() -> !"".equals(Preferences.getParam(app, keys[3], ""))));
        String host = System.getProperty("api.host");
        String[] values = {"media/spare.mp4", "pic/playfail.png", "pic/quit.png", "media/wk_ime.apk"};
        // Each stored value is the API host followed by a relative path, e.g. host +
        // "pic/quit.png" for config_quit_bg.
        for (int i = 0; i < keys.length; i++) assertEquals(host + values[i], Preferences.getParam(app, keys[i], ""));
        // 1900 ms and then 200 ms more bracket the two-second handover: at 1.9 s the splash is
        // still on top, and at 2.1 s the main screen has replaced it.
        tv.idleFor(Duration.ofMillis(1900));
        assertSame(splash, tv.top());
        tv.idleFor(Duration.ofMillis(200));
        assertTrue(tv.top() instanceof MainActivity);
        assertTrue(splash.isDestroyed());
        // Back on a splash within its two seconds: no main screen opens after it.
        Activity main = tv.top(), again = tv.start(splash.getIntent(), -1);
        tv.press("back");
        // 2.1 s is past the moment the handover would fire, so a main screen opened by the
        // cancelled splash would show here.
        tv.idleFor(Duration.ofMillis(2100));
        assertTrue(again.isDestroyed());
        assertSame(main, tv.top());
    }

    @Test
    public void firstFocusGoesToTheShownPageOnly() {
        List<Runnable> requests = new ArrayList<>();
        // Every IO task is collected in `requests` instead of running, so the main screen's loads
        // are held until the focus listener is attached.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.from(requests::add));
        tv.launch();
        tv.idleFor(Duration.ofMillis(2100));
        // Resets the hook so later work uses the normal schedulers; the collected tasks are run by
        // hand below, on the test thread.
        RxJavaHooks.reset();
        List<View> focused = new ArrayList<>();
        tv.top().getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((was, now) -> focused.add(now));
        requests.forEach(Runnable::run);
        assertTrue(tv.waitFor(() -> tv.focus() instanceof RightWukongImageView));
        // Page 1 (its cells sit in a MainPageLayout) is off screen.
        assertFalse(focused.stream().anyMatch(v -> v != null && v.getParent() instanceof MainPageLayout));
    }

    /**
     * Native graphics mode makes `indicatorPixel` draw real pixels into its bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabsFillPagerAndTabFocusOrClickShowsItsPage() {
        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.viewpager);
        PagerTabStrip tabs = main.findViewById(R.id.tabs);
        // Three pages and three tabs, one tab per page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, tabs.getChildCount());
        assertEquals("瑜伽塑形", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.wukongProgressBar).getVisibility());
        // Page 0: item 0 first in focus, cell 1 history and user center, cell n item n-1.
        RightWukongImageView first = cell(main, "新手减脂计划");
        assertSame(first, tv.focus());
        ViewGroup page0 = (ViewGroup) first.getParent();
        assertTrue(page0 instanceof MainPageLayout2 && page0.getParent() instanceof HorizontalOverScrollView);
        // Eight children: cell 0 is item 0, cell 1 holds history and user center, and cells 2 to 7
        // hold items 1 to 6.
        assertEquals(8, page0.getChildCount());
        assertTrue(page0.getChildAt(1).findViewById(R.id.history) != null
                && page0.getChildAt(1).findViewById(R.id.user_center) != null);
        assertEquals("七天燃脂挑战", ((RightWukongImageView) page0.getChildAt(2)).mAlbumName.getText().toString());
        // The picture replaces the 48x27 placeholder.
        assertTrue(tv.waitFor(() -> first.mAlbumPic.getDrawable().getIntrinsicWidth() > 100));
        int indicator = app.getResources().getColor(R.color.tab_indicator);
        assertEquals(indicator, indicatorPixel(tabs, 0));

        // Up moves from the first cell to tab 0. Right then moves focus to tab 1, and focus alone
        // switches the pager without a click.
        tv.press("up");
        assertSame(tabs.getChildAt(0), tv.focus());
        tv.press("right");
        assertEquals(1, pager.getCurrentItem());
        assertEquals(indicator, indicatorPixel(tabs, 1));
        assertNotEquals(indicator, indicatorPixel(tabs, 0));
        tabs.getChildAt(2).performClick();
        tv.settle();
        assertEquals(2, pager.getCurrentItem());

        // `cell` searches touchable views only, so this finds the item on the page now shown (page
        // 2), which sits in a MainPageLayout, unlike page 0's MainPageLayout2.
        RightWukongImageView dumbbells = cell(main, "哑铃全身");
        assertTrue(dumbbells.getParent() instanceof MainPageLayout);
        dumbbells.requestFocus();
        tv.press("ok");
        assertTrue(tv.top() instanceof AlbumDetailsActivity);
        assertEquals("15", tv.top().getIntent().getStringExtra("subject_id"));
        assertEquals("哑铃全身", tv.top().getIntent().getStringExtra("name"));
    }

    @Test
    public void backFromAlbumOrUserCenterRechecksLoginAndRefocusesLastCell() throws Exception {
        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Up to tab 0, right to tab 1 (page 1), down into that page's first cell, then right to
        // the next cell.
        tv.press("up");
        tv.press("right");
        tv.press("down");
        tv.press("right");
        View cell = tv.focus();
        assertTrue(cell instanceof RightWukongImageView && cell.getParent() instanceof MainPageLayout);
        int page = pager.getCurrentItem();
        tv.press("ok");
        assertTrue(tv.top() instanceof AlbumDetailsActivity);
        get("api/scan");
        // Album details' own back; its remote keys are tested with the album screen.
        tv.top().onBackPressed();
        tv.settle();
        assertSame(main, tv.top());
        // The scan request sent while album details was on top logs this device in on the server;
        // the main screen picks up the login only after it is back on top.
        assertTrue(tv.waitFor(() -> UserInfoUtils.isLogined(app)));
        assertTrue(UserInfoUtils.getUserFirstName(app).startsWith("健身用户"));
        assertSame(cell, tv.focus());
        assertEquals(page, pager.getCurrentItem());

        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0).requestFocus();
        // Focusing tab 0 shows page 0, whose cell 1 holds user_center, so that view can take focus
        // next.
        tv.settle();
        View center = main.findViewById(R.id.user_center);
        center.requestFocus();
        tv.press("ok");
        assertTrue(tv.top() instanceof UserCenterActivity);
        get("api/logout");
        tv.press("back");
        assertSame(main, tv.top());
        // The logout request sent while the user center was on top shows here as a lost login,
        // once the main screen rechecks.
        assertTrue(tv.waitFor(() -> !UserInfoUtils.isLogined(app)));
        assertSame(center, tv.focus());
    }

    @Test
    public void buttonsZoomOnFocusAndOpenTheirScreens() {
        MainActivity main = main();
        View search = main.findViewById(R.id.activity_main_search);
        View left = main.findViewById(R.id.iv_main_attract_left);
        View right = main.findViewById(R.id.iv_main_attract_right);
        search.requestFocus();
        // 300 ms gives the focus zoom time to reach its final scale of 1.10.
        tv.idleFor(Duration.ofMillis(300));
        assertEquals(1.10f, search.getScaleX(), 0.001f);
        // The same view and argument give back the same animator instance.
        assertSame(HighlightHelper.getOrCreateAnimator(search, 2), HighlightHelper.getOrCreateAnimator(search, 2));
        open("ok", SearchActivity.class);
        left.requestFocus();
        tv.idleFor(Duration.ofMillis(300));
        // The search button has lost focus and is back at scale 1, while the newly focused left
        // advert is zoomed.
        assertEquals(1f, search.getScaleX(), 0.001f);
        assertEquals(1.10f, left.getScaleY(), 0.001f);
        open("ok", MainAdvertActivity.class);
        right.requestFocus();
        open("ok", PayPackageActivity.class);
        main.findViewById(R.id.history).requestFocus();
        open("ok", MoreSportsHistoryActivity.class);
    }

    @Test
    public void backAsksToQuitWhereOkClosesTheAppAndBackStays() {
        MainActivity main = main();
        tv.press("back");
        assertTrue(tv.top() instanceof QuitConfirmActivity);
        tv.press("back");
        assertSame(main, tv.top());
        assertFalse(main.isFinishing());
        // A second back, after the dialog was dismissed, opens the quit screen again with btn_mask
        // focused; ok there destroys the main screen and leaves no activity.
        tv.press("back");
        assertEquals(R.id.btn_mask, tv.focus().getId());
        tv.press("ok");
        assertTrue(main.isDestroyed());
        assertNull(tv.top());
    }

    @Test
    public void failedLoadShowsToastAndHidesSpinner() {
        // The next /api/main request fails; its 500 status shows in the toast, the spinner hides,
        // and the pager stays empty.
        server.failNext("/api/main");
        tv.launch();
        tv.idleFor(Duration.ofMillis(2100));
        View spinner = tv.top().findViewById(R.id.wukongProgressBar);
        assertTrue(tv.waitFor(() -> spinner.getVisibility() == View.GONE));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("500"));
        assertEquals(0, ((ViewPager) tv.top().findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void advertPageShowsItsPictureAndActsByAction() throws Exception {
        MainActivity main = main();
        // The left advert is the stand-in's pic1: action 3, the player, whose gate sends a stranger to login.
        main.findViewById(R.id.iv_main_attract_left).requestFocus();
        tv.press("ok");
        assertTrue(tv.top() instanceof MainAdvertActivity);
        ImageView picture = tv.top().findViewById(R.id.iv_attr_bg);
        assertTrue(tv.waitFor(() -> picture.getDrawable() != null));
        tv.press("ok");
        assertTrue(tv.top() instanceof WxLoginActivity);
        // The `data` object maps pic1, pic2 and pic3 to the advert pictures read by `advert`.
        JsonObject pics = get("api/getpic").getAsJsonObject("data");
        // pic3: action 2, album details of its lesson_id and lesson_title.
        tv.start(advert(pics, "pic3"), -1);
        tv.press("ok");
        assertTrue(tv.top() instanceof AlbumDetailsActivity);
        assertEquals("15", tv.top().getIntent().getStringExtra("subject_id"));
        assertEquals("哑铃全身", tv.top().getIntent().getStringExtra("name"));
        // pic2: action 1, the pay package.
        tv.start(advert(pics, "pic2"), -1);
        tv.press("ok");
        assertTrue(tv.top() instanceof PayPackageActivity);
    }

    /** Launches the app and waits on the main screen until its tabs, adverts and first focus are there. */
    private MainActivity main() {
        tv.launch();
        tv.idleFor(Duration.ofMillis(2100));
        MainActivity main = (MainActivity) tv.top();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // All three must hold at once: pages loaded, some view focused, adverts shown.
        assertTrue(tv.waitFor(() -> pager.getAdapter().getCount() > 0 && tv.focus() != null
                && main.findViewById(R.id.ll_main_attract).getVisibility() == View.VISIBLE));
        return main;
    }

    /** Presses a key that opens the given screen, then leaves it again. */
    private void open(String key, Class<? extends Activity> screen) {
        Activity below = tv.top();
        tv.press(key);
        assertTrue(screen.isInstance(tv.top()));
        // The screen is closed with finish() rather than a key, so its own key handling plays no
        // part; the assertion below then requires the screen underneath to be back on top.
        tv.top().finish();
        tv.settle();
        assertSame(below, tv.top());
    }

    /**
     * Returns the first touchable RightWukongImageView whose album name equals the title; a cell
     * that is off screen or not clickable is not found, and a missing cell fails with
     * AssertionError.
     */
    private static RightWukongImageView cell(Activity activity, String title) {
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v instanceof RightWukongImageView
                    && title.equals(((RightWukongImageView) v).mAlbumName.getText().toString())) {
                return (RightWukongImageView) v;
            }
        }
        throw new AssertionError("no cell " + title);
    }

    /** The strip's pixel on its bottom line under the middle of a tab. */
    private static int indicatorPixel(PagerTabStrip tabs, int tab) {
        // The whole strip is drawn into an ARGB bitmap. The pixel is sampled at x = the tab's
        // horizontal middle (a tab from 100 to 300 gives 200) and on the last row, where the
        // indicator is drawn.
        Bitmap bitmap = Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888);
        tabs.draw(new Canvas(bitmap));
        View view = tabs.getChildAt(tab);
        return bitmap.getPixel((view.getLeft() + view.getRight()) / 2, tabs.getHeight() - 1);
    }

    /** The advert page as RouterHelper.openAdvertDetails opens it, for one picture of /api/getpic. */
    private Intent advert(JsonObject pics, String name) {
        Bundle bundle = new Bundle();
        // The picture's JSON is parsed into PicBean and placed under "advert_details" inside the
        // "advert_details_bundle" extra.
        bundle.putParcelable("advert_details", new Gson().fromJson(pics.get(name), AdvertBean.PicBean.class));
        return new Intent(app, MainAdvertActivity.class).putExtra("advert_details_bundle", bundle);
    }

    /** A request of this device to the stand-in server, as a phone or a test would send it. */
    private JsonObject get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.host") + path).openConnection();
        // The deviceid header carries the MD5 device id, so the server ties the call to this TV;
        // an HTTP error status makes getInputStream throw IOException.
        c.setRequestProperty("deviceid", DeviceUtils.getDeviceIdMd5(app));
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }
}
