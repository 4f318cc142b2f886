/*
 * Drives the pay pages the way a viewer would, through `TvHost` key presses, and checks the
 * screens against the test API server from `PayTestSupport`. The first test signs in and walks
 * from the main screen to the package list and then to the pay page. It switches from the WeChat
 * code to the Alipay code, marks that order paid on the server, and expects the pay-status event
 * on the bus to close the pay pages. The other two tests cover a refused trade and a failed
 * product list.
 */
package com.obvovo.fitnessstronghold.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.common.eventbus.Subscribe;
import com.obvovo.common.bus.Bus;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.utils.UserPayInfoCallbacks;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.ui.MainActivity;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest extends PayTestSupport {
    /**
     * Statuses delivered to the listener. A copy-on-write list lets the `waitFor` condition read
     * it while an event is being added.
     */
    final List<Integer> statuses = new CopyOnWriteArrayList<>();
    final Object listener = new Object() {
        @Subscribe
        public void on(UserPayInfoCallbacks.UserPayStatusChange change) {
            statuses.add(change.status);
        }
    };

    /**
     * The wait condition used before pressing keys on the package page: that page is on top and
     * its list holds exactly three items.
     */
    private boolean packagesShown() {
        return tv.top() instanceof PayPackageActivity
                && ((ViewGroup) tv.top().findViewById(R.id.pay_package_list)).getChildCount() == 3;
    }

    @Test
    public void advertToPackageToCodeAndPaidOrderIsNoticedWhichClosesThePayPages() throws Exception {
        signIn(tv);
        tv.launch();
        // Advances the main looper's clock by 2.1 s, so that work posted with delays up to that
        // runs before any key is sent.
        tv.idleFor(Duration.ofMillis(2100));
        for (String key : new String[]{"down", "down", "down", "right", "ok"}) tv.press(key);
        assertTrue(tv.waitFor(this::packagesShown));
        tv.press("ok");
        assertTrue(tv.top() instanceof RealPayActivity);
        ImageView code = (ImageView) tv.top().findViewById(R.id.real_pay_qrcode);
        // The code shows once its drawable turns into a bitmap; the order id prefix "wx" then
        // tells that a WeChat order was created.
        assertTrue(tv.waitFor(() -> code.getDrawable() instanceof BitmapDrawable));
        assertTrue(UserInfoUtils.getOrderId(app).startsWith("wx"));
        assertTrue(tv.texts().containsAll(List.of("开通月度会员，需支付30.0元", "健身用户1", "微信扫码支付")));

        // Right moves to the Alipay tab, which replaces the stored order with one starting with
        // "ali".
        tv.press("right");
        assertTrue(tv.waitFor(() -> UserInfoUtils.getOrderId(app).startsWith("ali")));
        assertTrue(tv.texts().contains("支付宝扫码支付"));
        assertEquals(View.VISIBLE, tv.top().findViewById(R.id.view_curr_alipay).getVisibility());
        assertEquals(View.INVISIBLE, tv.top().findViewById(R.id.view_curr_wechat).getVisibility());

        // The listener is registered and the record count taken before the order is marked paid.
        // That way no status change is missed, and only the records added afterwards are searched.
        Bus.getOttoBus().register(listener);
        int records = TCAgent.RECORDS.size();
        assertTrue(server.markPaid(UserInfoUtils.getOrderId(app)));
        // Waits in real time until the status 4 reaches the bus; the test then expects the main
        // activity back on top.
        assertTrue(tv.waitFor(() -> statuses.contains(4)));
        assertTrue(tv.top() instanceof MainActivity);
        assertEquals("购买成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(UserInfoUtils.isPayed(app));
        assertTrue(TCAgent.RECORDS.subList(records, TCAgent.RECORDS.size()).stream()
                .anyMatch(r -> r.startsWith("orderPaySucc 1 online_pay") && r.endsWith(", 30 CNY}")));
        Bus.getOttoBus().unregister(listener);
    }

    @Test
    public void refusedTradeShowsNoCodeAndToastAndProductTipsShow() {
        // Opens the package page directly with request code 2, without signing in.
        tv.start(new Intent(app, PayPackageActivity.class), 2);
        assertTrue(tv.waitFor(this::packagesShown));
        // Kept so that the test can show later that a refused trade leaves the stored order id
        // unchanged.
        String order = UserInfoUtils.getOrderId(app);
        tv.press("right");
        tv.press("ok");
        ImageView code = (ImageView) tv.top().findViewById(R.id.real_pay_qrcode);
        assertTrue(tv.waitFor(() -> code.getDrawable() != null));
        // A refused trade shows the `no_qrcode` placeholder rather than a code.
        assertEquals(R.drawable.no_qrcode, shadowOf(code.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.request_pay_qrcode_error), ShadowToast.getTextOfLatestToast());
        assertEquals(order, UserInfoUtils.getOrderId(app));
        assertEquals(View.VISIBLE, tv.top().findViewById(R.id.tips_root).getVisibility());
        assertTrue(tv.texts().contains("比月度会员省12元"));
    }

    @Test
    public void failedPackageListSaysSo() {
        // Makes the next products request fail, so the page shows its error text and its list
        // stays empty.
        server.failNext("/api/products");
        tv.start(new Intent(app, PayPackageActivity.class), 2);
        assertTrue(tv.waitFor(() -> tv.texts().contains(app.getString(R.string.pay_package_error))));
        assertEquals(0, ((ViewGroup) tv.top().findViewById(R.id.pay_package_list)).getChildCount());
    }
}
