/*
 * Checks sign-in by QR scan from the user center, the placeholder shown when the login code
 * request fails, and the two-step logout. The scan decodes the login page's code and opens its URL
 * as a phone would. `await` from `PayTestSupport` then advances both the looper clock and real
 * time until the page reacts.
 */
package com.obvovo.fitnessstronghold.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.view.RightWukongImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends PayTestSupport {

    @Test
    public void userCenterSignsInByScanThenOffersPackagesToUnpaid() throws Exception {
        tv.launch();
        tv.idleFor(Duration.ofMillis(2100));
        // Keys move focus from whatever holds it, so the test first waits until the
        // `RightWukongImageView` has focus.
        assertTrue(tv.waitFor(() -> tv.focus() instanceof RightWukongImageView));
        tv.press("down");
        tv.press("down");
        tv.press("ok");
        assertTrue(tv.top() instanceof WxLoginActivity);

        tv.scan();
        // After the scan, sign-in hands over to the package page for a user who has not paid.
        assertTrue(await(tv, () -> tv.top() instanceof PayPackageActivity));
        assertTrue(UserInfoUtils.isLogined(app));
        assertFalse(UserInfoUtils.isPayed(app));
        assertTrue(tv.waitFor(() -> tv.texts().contains("季度会员\n￥78.0\n比月度会员省12元")));

        // Back finishes the package page; the user center resumes and shows the unpaid section
        // while hiding the paid one.
        tv.press("back");
        assertTrue(tv.top() instanceof UserCenterActivity);
        assertTrue(tv.texts().contains("健身用户1"));
        assertTrue(tv.texts().contains("版本号：1.0.2"));
        assertEquals(View.VISIBLE, tv.top().findViewById(R.id.ll_user_no_pay).getVisibility());
        assertEquals(View.GONE, tv.top().findViewById(R.id.ll_user_pay).getVisibility());
    }

    @Test
    public void failedCodeRequestShowsNoCode() {
        // The failure is armed before the login page starts, because that page requests its code
        // when it opens.
        server.failNext("/api/wxlogin");
        ImageView code = tv.start(new Intent(app, WxLoginActivity.class), 1).findViewById(R.id.weixin_login_rq_code);
        assertTrue(tv.waitFor(() -> code.getDrawable() != null
                && shadowOf(code.getDrawable()).getCreatedFromResId() == R.drawable.no_qrcode));
    }

    @Test
    public void logoutAsksFirstCancelKeepsSignInOkSignsOutAndCloses() throws Exception {
        signIn(tv);
        Activity center = tv.start(new Intent(app, UserCenterActivity.class), 3);
        // Right moves focus to logout, and ok opens a dialog focused on its ok button. Right then
        // ok picks the other button, which leaves the user signed in and the center open.
        tv.press("right");
        assertEquals(R.id.user_logout, tv.focus().getId());
        tv.press("ok");
        assertEquals(R.id.dialog_ok, tv.focus().getId());
        tv.press("right");
        tv.press("ok");
        assertTrue(tv.top() == center && !center.isFinishing());
        assertTrue(UserInfoUtils.isLogined(app));

        // The first ok reopens the dialog with focus on ok, and the second confirms; the center
        // finishes and the server reports the user inactive.
        tv.press("ok");
        tv.press("ok");
        assertTrue(tv.waitFor(center::isFinishing));
        assertFalse(UserInfoUtils.isLogined(app));
        assertEquals(0, get("api/wxuser").getAsJsonObject("data").get("activate").getAsInt());
    }
}
