/*
 * Drives the album, search, more-results and history screens with key presses and checks texts,
 * pictures, visibility and the intents they start. Each test either opens the main screen through
 * main() or starts a screen directly. started() drains the recorded activity starts, lessonOf()
 * reads the lesson from the intent, shows() compares an image's centre pixel with the colour
 * expected for a served picture, and type() presses keyboard keys by label. Where timing matters,
 * the io scheduler is swapped for one that only queues work, so the test decides when, or whether,
 * that work runs.
 */
package com.obvovo.fitnessstronghold.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.obvovo.common.bean.UserInfoBean;
import com.obvovo.common.bus.Bus;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.utils.UserPayInfoCallbacks.UserPayStatusChange;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.db.DBUtils;
import com.obvovo.fitnessstronghold.db.model.VideoDetails;
import com.obvovo.fitnessstronghold.view.RightWukongImageView;
import com.obvovo.fitnessstronghold.view.WukongHorizontalLinearLayout;
import com.obvovo.fitnessstronghold.view.WukongLayoutAdapter;
import com.obvovo.testsupport.TvHost;
import com.obvovo.testsupport.TvTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Album details, search, more results and history, reached from the main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest extends TvTest {

    @Test
    public void albumDetailsShowsSubjectAndOpensLesson() {
        TvHost tv = main();
        // OK on the focused first card opens its album.
        tv.press("ok");
        assertTrue(tv.top() instanceof AlbumDetailsActivity);
        ViewGroup lessons = tv.top().findViewById(R.id.wukongLayout);
        assertTrue(tv.waitFor(() -> lessons.getChildCount() == 4));
        // The spinner is hidden once the four lessons are in.
        assertEquals(View.GONE, tv.top().findViewById(R.id.wukongProgressBar).getVisibility());
        assertTrue(tv.texts().containsAll(Arrays.asList("新手减脂计划", "从零开始的减脂课程，动作简单，每天二十分钟。", "燃脂跑步机")));
        assertTrue(tv.waitFor(() -> shows(tv.top().findViewById(R.id.bg_view), "subject1_bg")));
        // Focus starts on the first lesson, so right then OK opens the second, lesson 102.
        assertEquals(lessons.getChildAt(0), tv.focus());
        tv.press("right");
        tv.press("ok");
        assertEquals(102, lessonOf(started(PlayerActivity.class)));
    }

    @Test
    public void albumLessonsShowTheirCornerAndShrinkWithTheirList() {
        TvHost tv = main();
        tv.press("ok");
        WukongHorizontalLinearLayout lessons = tv.top().findViewById(R.id.wukongLayout);
        assertTrue(tv.waitFor(() -> lessons.getChildCount() == 4));
        // Focus sits on the last card before the list shrinks.
        lessons.getChildAt(3).requestFocus();
        VideoDetails cornered = new Gson().fromJson("{\"lesson_id\":5,\"pic\":\"" + System.getProperty("api.host")
                + "pic/lesson5.png\",\"corner\":\"" + System.getProperty("api.host") + "pic/corner5.png\"}", VideoDetails.class);
        // The new list has two lessons, the first with a corner picture.
        lessons.setAdapter(new WukongLayoutAdapter(tv.top(), Arrays.asList(cornered, lesson(6))));
        assertEquals(2, lessons.getChildCount());
        // The focused fourth card left with the list; drawing must not use its index.
        lessons.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        View card = lessons.getChildAt(0);
        // The remaining card is rebuilt from the new list and loads both its corner and its
        // picture.
        assertTrue(tv.waitFor(() -> shows(card.findViewById(R.id.video_definition), "corner5")
                && shows(card.findViewById(R.id.album_details_pic), "lesson5")));
    }

    @Test
    public void lockBadgesFollowPayStatusEvents() {
        TvHost tv = main();
        tv.press("ok");
        ViewGroup lessons = tv.top().findViewById(R.id.wukongLayout);
        assertTrue(tv.waitFor(() -> lessons.getChildCount() == 4));
        // The third lesson is locked for the unpaid user.
        View lock = lessons.getChildAt(2).findViewById(R.id.album_details_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // The poll found the user paid: it stores that, then tells the pages.
        UserInfoUtils.setWechatUserInfo(tv.top(), new Gson().fromJson(
                "{\"uid\":7,\"access_token\":\"t\",\"formal\":1,\"paytimes\":1}", UserInfoBean.class));
        Bus.getOttoBus().post(new UserPayStatusChange(3));
        // Status 3 leaves the lock and status 5 removes it. Each check comes straight after the
        // post, so the page must handle the event before post returns.
        assertEquals(View.VISIBLE, lock.getVisibility());
        Bus.getOttoBus().post(new UserPayStatusChange(5));
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void searchTypesLiveAndOpensMoreResults() {
        TvHost tv = main();
        tv.top().findViewById(R.id.activity_main_search).requestFocus();
        tv.press("ok");
        assertTrue(tv.top() instanceof SearchActivity);
        ViewGroup keyboard = tv.top().findViewById(R.id.keyboard);
        // The keyboard has focus as soon as the search screen opens.
        assertTrue(keyboard.hasFocus());
        ViewGroup grid = tv.top().findViewById(R.id.search_item_gridlayout);
        // An empty key finds every lesson: three tiles and "more results".
        assertTrue(tv.waitFor(() -> grid.getChildCount() == 4 && "更多结果".equals(title(grid, 3))));
        List<Runnable> requests = new ArrayList<>();
        // Each io task is queued in requests instead of running; the hooks are reset in finally so
        // later work runs normally.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.from(requests::add));
        try {
            type(tv, "X");
            type(tv, "L");
        } finally {
            RxJavaHooks.reset();
        }
        // The answers for "X" and "XL" come back in the other order.
        requests.get(1).run();
        requests.get(0).run();
        // Only the later key's answer shows: the older answer for "X", arriving last, does not
        // replace it.
        assertTrue(tv.waitFor(() -> "弹力带训练".equals(title(grid, 3))));
        assertEquals("高强度间歇训练", title(grid, 0));
        grid.getChildAt(3).requestFocus();
        tv.press("ok");
        assertEquals(128, lessonOf(started(PlayerActivity.class)));
        backTo(tv, SearchActivity.class);
        // Delete, clear, then S leaves the key "S".
        type(tv, "删除");
        type(tv, "清空");
        type(tv, "S");
        // S matches more than three lessons, so the fourth tile becomes the more-results tile.
        assertTrue(tv.waitFor(() -> "更多结果".equals(title(grid, 3)) && "十分钟燃脂跳".equals(title(grid, 0))));
        grid.getChildAt(3).requestFocus();
        tv.press("ok");
        assertTrue(tv.top() instanceof MoreResultActivity);
        // The search key is passed on to the results screen.
        assertEquals("S", started(MoreResultActivity.class).getStringExtra("search_key"));
    }

    @Test
    public void searchKeyboardRules() {
        TvHost tv = main();
        tv.top().findViewById(R.id.activity_main_search).requestFocus();
        tv.press("ok");
        List<String> labels = new ArrayList<>();
        collect(tv.top().findViewById(R.id.keyboard), labels);
        // Letters, then digits, then the three action keys, in view order.
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789清空删除搜索", String.join("", labels));
        assertEquals("搜索", text(tv, R.id.search));
        TextView text = tv.top().findViewById(R.id.activity_search_txt);
        ViewGroup grid = tv.top().findViewById(R.id.search_item_gridlayout);
        View empty = tv.top().findViewById(R.id.empty_search_result);
        // Delete and search on an empty key only show a toast.
        type(tv, "删除");
        assertEquals("已经没有可删除的内容了", ShadowToast.getTextOfLatestToast());
        type(tv, "搜索");
        assertEquals("请先输入搜索内容", ShadowToast.getTextOfLatestToast());
        type(tv, "Q");
        type(tv, "Z");
        // QZ matches a single lesson.
        assertTrue(tv.waitFor(() -> grid.getChildCount() == 1 && "亲子健身操".equals(title(grid, 0))));
        // Text not typed on the keyboard is checked too: a non-alphanumeric character is refused
        // with a toast and the key stays QZ.
        text.append("中");
        assertEquals("只能输入字母或数字", ShadowToast.getTextOfLatestToast());
        assertEquals("QZ", text.getText().toString());
        type(tv, "Z");
        // QZZ matches nothing, so the empty view replaces the grid.
        assertTrue(tv.waitFor(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, grid.getVisibility());
        tv.top().findViewById(R.id.search_edit_item).requestFocus();
        tv.press("ok");
        // OK on the edit item moves focus to the text itself.
        assertEquals(text, tv.focus());
    }

    @Test
    public void moreResultsPageByTwelveWithPictures() {
        TvHost tv = new TvHost();
        // Out of touch mode, so views take focus as they do on a TV.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        tv.start(new Intent(RuntimeEnvironment.getApplication(), MoreResultActivity.class)
                .putExtra("search_key", "S"), -1);
        TextView page = tv.top().findViewById(R.id.page_num);
        // With twelve tiles per page and two pages, S matches 13 to 24 lessons here.
        assertTrue(tv.waitFor(() -> "1/2".equals(page.getText().toString())));
        assertEquals("更多结果", text(tv, R.id.title));
        // Only the arrow toward an existing page is shown.
        assertEquals(View.GONE, tv.top().findViewById(R.id.left_imageId).getVisibility());
        assertEquals(View.VISIBLE, tv.top().findViewById(R.id.right_imageId).getVisibility());
        ViewGroup grid = tv.top().findViewById(R.id.viewPager).findViewById(R.id.layoutId);
        assertEquals(12, grid.getChildCount());
        RightWukongImageView first = (RightWukongImageView) grid.getChildAt(0);
        assertTrue(tv.waitFor(() -> shows(first.findViewById(R.id.album_details_pic), "lesson102")));
        grid.getChildAt(3).requestFocus();
        // Right from the fourth tile turns to page 2.
        tv.press("right");
        assertEquals("2/2", page.getText().toString());
        assertEquals(View.VISIBLE, tv.top().findViewById(R.id.left_imageId).getVisibility());
        assertEquals(View.GONE, tv.top().findViewById(R.id.right_imageId).getVisibility());
        tv.press("ok");
        // The test accepts any of these lessons as the one focused after the turn.
        assertTrue(Arrays.asList(123, 126, 130).contains(lessonOf(started(PlayerActivity.class))));
    }

    @Test
    public void historyListsNewestFirstInPagesAndClears() {
        TvHost tv = main();
        long now = System.currentTimeMillis();
        // Dates a few ms apart from now order the entries by id.
        for (int id = 101; id <= 113; id++) {
            DBUtils.saveLessonHistory(new Date(now + id), lesson(id));
        }
        // Saving lesson 101 again, newest of all, keeps 13 entries and moves it to the front.
        DBUtils.saveLessonHistory(new Date(now + 200), lesson(101));
        assertEquals(13, DBUtils.getHistoryVideoDetails().size());
        tv.top().findViewById(R.id.history).requestFocus();
        tv.press("ok");
        assertTrue(tv.top() instanceof MoreSportsHistoryActivity);
        // 13 entries at twelve per page make two pages.
        assertEquals("1/2", text(tv, R.id.page_num));
        ViewGroup grid = tv.top().findViewById(R.id.viewPager).findViewById(R.id.layoutId);
        // Newest first: 101 at +200 ms, then 113 and 112.
        assertEquals(Arrays.asList("课101", "课113", "课112"), Arrays.asList(title(grid, 0), title(grid, 1), title(grid, 2)));
        grid.getChildAt(1).requestFocus();
        tv.press("ok");
        assertEquals(113, lessonOf(started(PlayerActivity.class)));
        backTo(tv, MoreSportsHistoryActivity.class);
        tv.top().findViewById(R.id.clear_history).requestFocus();
        // A slow disk: work sent to the io threads has not run when the screen reloads.
        List<Runnable> slowDisk = new ArrayList<>();
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.from(slowDisk::add));
        try {
            tv.press("ok");
        } finally {
            RxJavaHooks.reset();
        }
        // The screen shows the history empty at once, although the queued io work never ran.
        assertEquals(View.VISIBLE, tv.top().findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, tv.top().findViewById(R.id.clear_history).getVisibility());
        assertEquals("0/0", text(tv, R.id.page_num));
        assertTrue(DBUtils.getHistoryVideoDetails().isEmpty());
        // With the database closed the delete fails, and the failure does not reach the caller.
        DBUtils.terminate();
        DBUtils.clearLocalLessonHistory();
    }

    @Test
    public void failedLoadsHideSpinnerAndSaySo() {
        // The next subject request fails with a 500 status, which the toast reports.
        server.failNext("/api/subject");
        tv.start(new Intent(app, AlbumDetailsActivity.class).putExtra("subject_id", "15"), -1);
        assertTrue(tv.waitFor(() -> tv.top().findViewById(R.id.wukongProgressBar).getVisibility() == View.GONE));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("500"));
        server.failNext("/api/search");
        tv.start(new Intent(app, MoreResultActivity.class).putExtra("search_key", "S"), -1);
        // The failed search also hides the spinner.
        assertTrue(tv.waitFor(() -> tv.top().findViewById(R.id.wukongProgressBar).getVisibility() == View.GONE));
    }

    private static TvHost main() {
        TvHost tv = new TvHost();
        tv.launch();
        tv.idleFor(Duration.ofMillis(2100));
        // Waits past the splash screen until a lesson card holds focus, the state each test starts
        // from.
        assertTrue(tv.waitFor(() -> tv.focus() instanceof RightWukongImageView));
        return tv;
    }

    /** Presses back (the player's gate sits on top of it) until that screen shows again. */
    private static void backTo(TvHost tv, Class<?> screen) {
        // At most three presses, so a screen that never returns fails the assertion instead of
        // looping.
        for (int i = 0; i < 3 && !screen.isInstance(tv.top()); i++) tv.press("back");
        assertTrue(screen.isInstance(tv.top()));
    }

    /** Moves focus to a keyboard key by its label and presses OK on it. */
    private static void type(TvHost tv, String label) {
        List<View> keys = new ArrayList<>();
        // Matching by text also finds keys whose label merely contains this one, so only an exact
        // match gets focus; with no match, OK goes to whatever holds focus.
        tv.top().findViewById(R.id.keyboard).findViewsWithText((ArrayList<View>) keys, label, View.FIND_VIEWS_WITH_TEXT);
        for (View key : keys) {
            if (((TextView) key).getText().toString().equals(label)) key.requestFocus();
        }
        tv.press("ok");
    }

    /**
     * Depth first: each view's own text comes before its children's, in child order.
     */
    private static void collect(View view, List<String> labels) {
        if (view instanceof TextView) labels.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), labels);
        }
    }

    private static String text(TvHost tv, int id) {
        return ((TextView) tv.top().findViewById(id)).getText().toString();
    }

    private static String title(ViewGroup grid, int i) {
        View tile = grid.getChildAt(i);
        // Null when the grid has fewer tiles, so polled conditions can compare without failing.
        return tile == null ? null : ((TextView) tile.findViewById(R.id.album_name)).getText().toString();
    }

    /** True when the image view shows the stand-in's picture of that name (one colour each). */
    private static boolean shows(ImageView view, String name) {
        Drawable d = view.getDrawable();
        // A cross-fade holds the loaded picture as its second layer.
        d = d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d;
        Bitmap bitmap = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap()
                : d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
        // Anything other than a bitmap drawable counts as not shown.
        if (bitmap == null) return false;
        // Each channel of the expected colour is kept within 64..127: a hash byte of 0xff gives
        // 0x7f, and 0x00 gives 0x40.
        int want = ("/pic/" + name + ".png").hashCode() & 0x7f7f7f | 0x404040;
        // Samples the centre pixel, away from any edge.
        int got = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) {
            // Glide decodes as RGB 565: each channel may lose its low bits.
            if (Math.abs((want >> shift & 0xff) - (got >> shift & 0xff)) > 8) return false;
        }
        return true;
    }

    private static VideoDetails lesson(int id) {
        // Titles are a prefix plus the id, and each picture URL names the id on the API host.
        return new Gson().fromJson("{\"lesson_id\":" + id + ",\"title\":\"课" + id + "\",\"pic\":\"" + System.getProperty("api.host")
                + "pic/lesson" + id + ".png\"}", VideoDetails.class);
    }

    /** The last intent the app started for that screen. */
    private static Intent started(Class<?> screen) {
        Intent found = null;
        // Drains every recorded start, so earlier ones are consumed; the result is null when none
        // was for that screen.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found = i;
        }
        return found;
    }

    private static int lessonOf(Intent intent) {
        // The lesson travels as the "videos" parcelable extra.
        return ((VideoDetails) intent.getParcelableExtra("videos")).getLessonId();
    }
}
