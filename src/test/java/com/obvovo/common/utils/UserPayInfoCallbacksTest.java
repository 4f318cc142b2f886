/*
 * Pays twice through the payment side and checks that the app announces the second payment once,
 * with status 5, only after the user leaves the player, and stores a pay count of 2. The server,
 * the signed-in TV host and the request helper come from PayTestSupport.
 */
package com.obvovo.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;
import com.obvovo.common.bus.Bus;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.fitnessstronghold.db.model.VideoDetails;
import com.obvovo.fitnessstronghold.ui.MainActivity;
import com.obvovo.fitnessstronghold.ui.PlayerActivity;
import com.obvovo.fitnessstronghold.ui.personal.PayTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserPayInfoCallbacksTest extends PayTestSupport {
    /**
     * The subscriber can add while the test thread polls, so the list is copy-on-write.
     */
    final List<Integer> statuses = new CopyOnWriteArrayList<>();
    final Object listener = new Object() {
        @Subscribe
        public void on(UserPayInfoCallbacks.UserPayStatusChange change) {
            statuses.add(change.status);
        }
    };

    /** An order of this device paid on the payment side. */
    private void pay() throws Exception {
        // Creates a monthly trade, then marks its order paid; the assertion fails if the server
        // does not know the order.
        assertTrue(server.markPaid(get("api/pay/wxtrade?pid=vip_month").getAsJsonObject("data").get("orderid").getAsString()));
    }

    @Test
    public void repeatPaymentIsAnnouncedOnceAsFiveButNotWhileInThePlayer() throws Exception {
        get(get("api/wxlogin").getAsJsonObject("data").get("code_url").getAsString()); // a scan, so that it may trade
        pay();
        signIn(tv); // the app learns of the first payment here: pay count 1
        tv.launch();
        tv.idleFor(Duration.ofMillis(2100));
        // Registered only after start-up, so only changes from here on are recorded.
        Bus.getOttoBus().register(listener);
        // An unchanged pay count announces nothing (one poll round is 3 s).
        assertFalse(tv.waitFor(() -> !statuses.isEmpty(), 4000));

        com.obvovo.fitnessstronghold.utils.Utils.jumpToPlayerActivity(tv.top(),
                new Gson().fromJson("{\"lesson_id\":101,\"title\":\"t\",\"router\":\"x\"}", VideoDetails.class));
        tv.settle();
        assertTrue(tv.top() instanceof PlayerActivity);
        pay();
        // While the player is on top, the second payment is not announced within a poll round.
        assertFalse(tv.waitFor(() -> !statuses.isEmpty(), 4000));

        tv.press("back");
        assertTrue(tv.top() instanceof MainActivity);
        assertTrue(tv.waitFor(() -> !statuses.isEmpty()));
        // Waiting longer than one poll round shows that the change is not posted again.
        assertFalse(tv.waitFor(() -> statuses.size() > 1, 4000));
        assertEquals(List.of(5), statuses);
        assertEquals(2, UserInfoUtils.getPayCount(app));
        Bus.getOttoBus().unregister(listener);
    }
}
