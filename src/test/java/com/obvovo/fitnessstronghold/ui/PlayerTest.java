/*
 * Robolectric tests of the lesson player on the same TV harness: its login and payment gate, its
 * sources, errors, stall switching, remote and phone control, saved position, local stream server,
 * and shutdown on screen off or lost network. A test reaches the player through
 * Utils.jumpToPlayerActivity, which sends a signed-out user to WxLoginActivity and an unpaid one
 * to PayPackageActivity, or starts it directly with a "videos" extra. `signIn` writes local
 * sign-in state, `play` launches the main screen when nothing is on top and opens the player, and
 * `lesson` builds a VideoDetails whose router selects the source. Playback is driven through
 * ShadowVideoView's captured listeners and looper time, which reaches the 15-second stall checks,
 * and SnifferCapture keeps the player's Sniffer so a test can feed it sniff results.
 */
package com.obvovo.fitnessstronghold.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.utils.DeviceUtils;
import com.obvovo.common.utils.Preferences;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.db.DBUtils;
import com.obvovo.fitnessstronghold.db.model.VideoDetails;
import com.obvovo.fitnessstronghold.dialog.ErrorDialog;
import com.obvovo.fitnessstronghold.ui.personal.PayPackageActivity;
import com.obvovo.fitnessstronghold.ui.personal.RealPayActivity;
import com.obvovo.fitnessstronghold.ui.personal.WxLoginActivity;
import com.obvovo.fitnessstronghold.utils.Utils;
import com.obvovo.testsupport.TvTest;
import com.torvizo.sdk.WukongSDK;
import com.torvizo.sdk.video.VideoControlCallback;
import com.torvizo.sdk.video.VideoInfo;
import com.torvizo.videosniffer.Sniffer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public class PlayerTest extends TvTest {

    @Test
    public void lessonGoesThroughLoginAndPaymentThenPlaysToItsEnd() throws Exception {
        tv.launch();
        tv.idleFor(Duration.ofMillis(2100));
        // Waits for the first cell's title; ok then opens its album, because that cell has first
        // focus.
        assertTrue(tv.waitFor(() -> tv.texts().contains("新手减脂计划")));
        tv.press("ok");
        assertTrue(tv.waitFor(() -> tv.top() instanceof AlbumDetailsActivity && view("零基础减脂操") != null));
        Activity album = tv.top();
        // Picking a lesson while signed out leads to the WeChat login screen.
        click(view("零基础减脂操"));
        assertEquals(WxLoginActivity.class, tv.top().getClass());

        // Asks the server for this device's login code. Fetching the returned code_url then
        // completes the login the way a phone scan would, after which the app moves on to the pay
        // packages.
        JsonObject code = get(System.getProperty("api.host") + "api/wxlogin?deviceid=" + DeviceUtils.getDeviceIdMd5(app));
        get(code.getAsJsonObject("data").get("code_url").getAsString());
        // `until` is used because the login answer comes over the real network, not only through
        // looper time.
        assertTrue(until(() -> tv.top() instanceof PayPackageActivity
                && ((ViewGroup) tv.top().findViewById(R.id.pay_package_list)).getChildCount() > 0));
        assertTrue(UserInfoUtils.isLogined(app));
        assertFalse(UserInfoUtils.isPayed(app));
        assertEquals(0L, Preferences.getParam("todayFirstPlayVideoTime", 0L)); // nothing played unpaid
        tv.press("ok");
        assertTrue(tv.top() instanceof RealPayActivity);
        assertTrue(tv.waitFor(() -> !UserInfoUtils.getOrderId(app).isEmpty()));
        // Marking the order paid on the server lets the pay screen go on to the player.
        assertTrue(server.markPaid(UserInfoUtils.getOrderId(app)));

        assertTrue(until(() -> tv.top() instanceof PlayerActivity));
        PlayerActivity player = (PlayerActivity) tv.top();
        ShadowVideoView video = shadowOf(player.mVideoView);
        assertEquals(System.getProperty("api.host") + "media/lesson101.mp4", video.getVideoURIString());
        assertTrue(player.mVideoView.isPlaying());
        // Playing records the lesson in the history database, newest first.
        assertEquals(101, DBUtils.getHistoryVideoDetails().get(0).getLessonId());
        assertTrue(android.text.format.DateUtils.isToday((long) Preferences.getParam("todayFirstPlayVideoTime", 0L)));

        // A normal completion closes the player and returns to the album screen it came from.
        video.getOnCompletionListener().onCompletion(null);
        tv.settle();
        assertEquals(album, tv.top());
    }

    @Test
    public void onlySignedInPaidUserStays() {
        tv.launch();
        tv.idleFor(Duration.ofMillis(2100));
        // An empty router plays the splash's stored default address, once its answer is in.
        assertTrue(tv.waitFor(() -> !"".equals(Preferences.getParam("config_play_default_api", ""))));
        // An empty router while signed out is stopped by the gate at the login screen.
        Utils.jumpToPlayerActivity(tv.top(), lesson(""));
        tv.settle();
        assertEquals(WxLoginActivity.class, tv.top().getClass());
        tv.press("back");
        assertTrue(tv.top() instanceof MainActivity);

        // Signed in but unpaid (formal 0): the gate sends the user to the pay packages.
        signIn(0);
        Utils.jumpToPlayerActivity(tv.top(), lesson(""));
        tv.settle();
        assertTrue(tv.top() instanceof PayPackageActivity);
        tv.press("back");
        assertTrue(tv.top() instanceof MainActivity);

        signIn(1);
        PlayerActivity player = play(lesson(""));
        // media/spare.mp4 is the value the splash stored under config_play_default_api.
        assertEquals(System.getProperty("api.host") + "media/spare.mp4", shadowOf(player.mVideoView).getVideoURIString());
        tv.press("back");
        assertTrue(tv.top() instanceof MainActivity);
    }

    @Test
    public void errorShowsReasonAndDialogWhoseButtonClosesThePlayer() {
        PlayerActivity player = play(lesson("x"));
        ShadowVideoView video = shadowOf(player.mVideoView);
        // Error code 1 shows in the toast as the reason text followed by "1".
        video.getOnErrorListener().onError(null, 1, 0);
        tv.settle();
        assertEquals(app.getString(R.string.player_error_reason) + "1", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ErrorDialog && dialog.isShowing());
        // After an error the stream's completion does not close the player: the dialog's button does.
        video.getOnCompletionListener().onCompletion(null);
        tv.settle();
        assertFalse(player.isFinishing());
        // Ok acts on the error dialog's button, which dismisses it and finishes the player.
        tv.press("ok");
        assertFalse(dialog.isShowing());
        assertTrue(player.isFinishing() && tv.top() instanceof MainActivity);
    }

    @Test
    public void failedSniffOfEmptyLocalPathEndsInPlayError() {
        PlayerActivity player = play(lesson("x"));
        // Position 1000 is not 0, so the stall check sees progress and does not switch or fail.
        player.mVideoView.seekTo(1000); // the stream moved on: the 15 s stall check stays quiet
        player.playLocalVideo("");
        assertEquals(app.getString(R.string.playlocalvideo), ShadowToast.getTextOfLatestToast());
        // 26 s is enough for the sniff of the empty path to give up; the player then shows the
        // error toast with the text below, and ErrorDialog.
        tv.idleFor(Duration.ofSeconds(26));
        assertEquals(app.getString(R.string.player_error_reason) + "解析超时1001", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog);
    }

    @Test
    @Config(shadows = SnifferCapture.class)
    public void sniffedAddressesPlayInTurnWhileTheStreamStalls() throws Exception {
        PlayerActivity player = play(lesson("x"));
        player.mVideoView.seekTo(1000);
        // 16 s passes the first stall check at 15 s while the position is 1000, so nothing
        // switches yet.
        tv.idleFor(Duration.ofSeconds(16)); // the stream moved on: the first stall check stays quiet
        player.playLocalVideo("");
        String a = System.getProperty("api.host") + "media/a.m3u8", b = System.getProperty("api.host") + "media/b.m3u8";
        // The sniffer exposes a "JSBridge" interface. Its invoke method is called by reflection
        // with a success result whose data is a list of [quality, url] pairs: hd a, then sd b.
        Object bridge = shadowOf(SnifferCapture.sniffer).getJavascriptInterface("JSBridge");
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "sniff_callback", "success", "{\"data\":[[\"hd\",\"" + a + "\"],[\"sd\",\"" + b + "\"]]}");
        tv.settle();
        ShadowVideoView video = shadowOf(player.mVideoView);
        assertEquals(a, video.getVideoURIString());
        // Position 0 means no progress, so 15 s later the player drops a for b and shows
        // change_m3u8. After another 15 s with b also stuck and no address left, it reports an
        // error.
        player.mVideoView.seekTo(0); // the new stream is stuck
        tv.idleFor(Duration.ofSeconds(15));
        assertEquals(b, video.getVideoURIString());
        assertEquals(app.getString(R.string.change_m3u8), ShadowToast.getTextOfLatestToast());
        tv.idleFor(Duration.ofSeconds(15));
        assertEquals(app.getString(R.string.player_error_reason) + "没有源了", ShadowToast.getTextOfLatestToast());
    }

    /** Keeps the sniffer that only the player holds. */
    @Implements(WebView.class)
    public static class SnifferCapture extends ShadowWebView {
        /**
         * Static, so the test can read the instance that the player created and loaded.
         */
        static Sniffer sniffer;
        @RealObject
        WebView real;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            // Only a Sniffer is kept; loads in any other WebView pass through unchanged.
            if (real instanceof Sniffer) sniffer = (Sniffer) real;
        }
    }

    @Test
    public void recreatedPlayerGoesOnFromItsPlace() {
        signIn(1);
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("videos", lesson("x"));
        ActivityController<PlayerActivity> old = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // onPrepared is called before the seek so the position is set on a prepared view.
        shadowOf(old.get().mVideoView).getOnPreparedListener().onPrepared(null);
        old.get().mVideoView.seekTo(30000);
        Bundle state = new Bundle();
        // Saving state between pause and stop mirrors a real recreation; the new player gets that
        // bundle and must resume at 30000 ms.
        old.pause().saveInstanceState(state).stop().destroy();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup(state).get();
        assertEquals(30000, player.mVideoView.getCurrentPosition());
    }

    @Test
    public void remoteKeysAndPhoneCommandsActOnThePlayer() {
        tv.launch();
        tv.idleFor(Duration.ofMillis(2100));
        signIn(1);
        Intent intent = new Intent(tv.top(), PlayerActivity.class).putExtra("videos", lesson("x"))
                .putExtra("controllable", true);
        tv.start(intent, -1);
        tv.settle();
        PlayerActivity player = (PlayerActivity) tv.top();
        shadowOf(player.mVideoView).setDuration(60000);
        // With a 60000 ms duration, right, right, left ends at 10000, which fits steps of 10000
        // ms: 0, 10000, 20000, 10000.
        tv.press("right");
        tv.press("right");
        tv.press("left");
        assertEquals(10000, player.mVideoView.getCurrentPosition());

        VideoControlCallback phone = WukongSDK.getVideoControlCallback();
        assertTrue(WukongSDK.isVideoStarted());
        phone.onPause();
        assertFalse(player.mVideoView.isPlaying());
        assertEquals(VideoInfo.STATUS.PAUSED, phone.onCurrentVideoInfoRequest().status);
        phone.onPlay();
        assertEquals(VideoInfo.STATUS.PLAYING, phone.onCurrentVideoInfoRequest().status);
        phone.onSeek(30000);
        assertEquals(30000, player.mVideoView.getCurrentPosition());
        phone.onVolumeChange(3);
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, phone.onCurrentVideoInfoRequest().volume);
        // durationSeconds holds the same 60000 given to setDuration above.
        assertEquals(60000, phone.onCurrentVideoInfoRequest().durationSeconds);

        // An episode starts the lesson again in a new player.
        phone.onEpisodeSelect(0);
        tv.settle();
        assertTrue(player.isFinishing() && tv.top() instanceof PlayerActivity && tv.top() != player);
        // Episode index 0 shows in the toast as 1.
        assertEquals(app.getString(R.string.player_selection) + 1, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localStreamServerSendsFileWhilePlayerLives() throws Exception {
        java.io.File file = java.io.File.createTempFile("lesson", ".m3u8");
        java.nio.file.Files.write(file.toPath(), "#EXTM3U\n".getBytes(StandardCharsets.UTF_8));
        PlayerActivity player = play(lesson("x"));
        // REAL_PATH is filled with the host and the file path; the player's server answers with
        // the file's bytes and the HLS content type.
        HttpURLConnection c = (HttpURLConnection) new URL(String.format(PlayerActivity.REAL_PATH, "127.0.0.1",
                file.getPath())).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("application/x-mpegURL", c.getContentType());
        try (InputStream in = c.getInputStream()) {
            assertEquals("#EXTM3U\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        tv.press("back");
        assertTrue(player.isDestroyed());
        try {
            new URL("http://127.0.0.1:12107/").openConnection().getInputStream();
            throw new AssertionError("the server still runs");
        } catch (java.net.ConnectException expected) {
        }
    }

    @Test
    public void screenOffAndLostNetworkCloseThePlayer() {
        PlayerActivity player = play(lesson("x"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        tv.settle();
        assertTrue(player.isFinishing());

        player = play(lesson("x"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast finishes the player and shows
        // player_network.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        tv.settle();
        assertEquals(app.getString(R.string.player_network), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());

        player = play(lesson("x"));
        player.playLocalVideo("/sdcard/lesson101.mp4"); // a local file plays on without the network
        // The network is still absent, but a player on a local path ignores the broadcast and
        // keeps running.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        tv.settle();
        assertFalse(player.isFinishing());
    }

    /** From the main screen, a signed-in paid user's player for the lesson. */
    private PlayerActivity play(VideoDetails lesson) {
        // Only the first call in a test launches the app and signs in as paid; later calls open
        // the player from whatever screen is on top.
        if (tv.top() == null) {
            tv.launch();
            tv.idleFor(Duration.ofMillis(2100));
            signIn(1);
        }
        Utils.jumpToPlayerActivity(tv.top(), lesson);
        tv.settle();
        return (PlayerActivity) tv.top();
    }

    /** The local state a sign-in leaves; formal 1 is paid. */
    private void signIn(int formal) {
        UserInfoUtils.setUserId(app, 7);
        UserInfoUtils.setAccessToken(app, "token");
        Preferences.setParam("USER_FORMAL_STATUS", formal);
    }

    private static VideoDetails lesson(String router) {
        // The router is placed as given into the JSON; lesson_id 101 and the title match the album
        // entry used above.
        return new Gson().fromJson("{\"lesson_id\":101,\"title\":\"零基础减脂操\",\"router\":\"" + router + "\"}",
                VideoDetails.class);
    }

    /** Lets looper time pass while real network answers come, up to 20 s. */
    private boolean until(BooleanSupplier condition) {
        // At most 40 rounds: each checks the condition for up to 250 ms, then idles 500 ms, for
        // about 20 s of looper time (40 × 500 ms).
        for (int i = 0; i < 40; i++) {
            if (tv.waitFor(condition, 250)) return true;
            tv.idleFor(Duration.ofMillis(500));
        }
        return false;
    }

    /** The clickable view showing the text (or holding a view that does) in the top window. */
    private View view(String text) {
        return find(tv.top().getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search in child order; the first TextView with equal text wins. From there it
     * climbs to the nearest clickable ancestor, or to the top View if none is clickable.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void click(View view) {
        // A missing view fails here rather than with a NullPointerException.
        assertNotNull(view);
        view.performClick();
        tv.settle();
    }

    /**
     * A plain GET with no headers, unlike MainScreenTest's; the caller puts the device id in the
     * query where one is needed.
     */
    private static JsonObject get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }
}
