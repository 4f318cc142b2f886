package com.seldetec.up.stat;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.utils.IStat;
import com.obvovo.fitnessstronghold.ui.AlbumDetailsActivity;
import com.obvovo.testsupport.TvHost;
import com.tendcloud.tenddata.TCAgent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StatHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
        // RECORDS is static, so lines left by earlier test classes in the same JVM would otherwise
        // match here.
        TCAgent.RECORDS.clear();
    }

    @After
    public void signOut() {
        // User id 0 stands for signed out; resetting it keeps one test's sign-in from changing the
        // next test's labels.
        UserInfoUtils.setUserId(app, 0);
        TCAgent.RECORDS.clear();
    }

    /**
     * The synchronized list is copied first because app threads may add lines while the stream
     * runs. The regex doubles as the failure message and must match a whole record line.
     */
    private static void assertRecorded(String regex) {
        assertTrue(regex, new ArrayList<>(TCAgent.RECORDS).stream().anyMatch(r -> r.matches(regex)));
    }

    @Test
    public void screensReportPagesAndLessonClicks() {
        TvHost tv = new TvHost();
        tv.launch();
        tv.idleFor(Duration.ofMillis(2100));
        assertTrue(tv.waitFor(() -> tv.texts().contains("七天燃脂挑战")));
        tv.press("ok");
        assertTrue(tv.top() instanceof AlbumDetailsActivity);
        assertRecorded("pageStart 主页");
        // label=null means the click event was sent without a label, while the lesson-name event
        // carries a label without spaces.
        assertRecorded("event main_click_lesson label=null .*");
        assertRecorded("event main_click_lesson_name label=\\S+ .*");
        assertRecorded("pageStart 课程详情页");
    }

    @Test
    public void eventsCarryLabelLoginStateAndUserAndPaidOrdersAreEstimated() {
        StatHelper stat = StatHelper.getInstance();
        UserInfoUtils.setUserId(app, 0);
        stat.onPageStart(app, "page");
        stat.onEvent("no_value", "");
        // An empty value is expected to be reported with the label "unknown".
        assertRecorded("event no_value label=unknown .*");
        stat.onEvent("kv", new SimpleEntry<>("k", "v"));
        // With user id 0 the label is Not_Login and no global user_id is attached.
        assertRecorded("event kv label=Not_Login params=\\{k=v\\} global=\\{\\}");
        UserInfoUtils.setUserId(app, 42);
        stat.onPageStart(app, "page");
        // The login is expected on the first page start after the user id changes.
        assertRecorded("login 42 REGISTERED.*");
        stat.onEvent("kv", new SimpleEntry<>("k", "v"));
        assertRecorded("event kv label=User_Login params=\\{k=v\\} global=\\{user_id=42\\}");

        Calendar c = Calendar.getInstance();
        IStat.OrderPayModel model = new IStat.OrderPayModel();
        // The old and new VIP dates are 20 days and one hour apart. The expected order id holds
        // 20, so the extra hour does not count as another day.
        c.set(2024, Calendar.JANUARY, 1, 10, 0);
        model.oldVipDate = c.getTimeInMillis();
        c.set(2024, Calendar.JANUARY, 21, 11, 0);
        model.newVipDate = c.getTimeInMillis();
        ((IStat.IOrderPayStat) app).sendOrderPayStat(model);
        // The application object itself must implement IOrderPayStat, or this cast throws. One
        // report must give both a placed order and a paid order, each with the amount 30 CNY.
        assertRecorded("placeOrder 42 Order\\{42_20_\\d+, 30 CNY\\}");
        assertRecorded("orderPaySucc 42 online_pay Order\\{42_20_\\d+, 30 CNY\\}");
    }
}
