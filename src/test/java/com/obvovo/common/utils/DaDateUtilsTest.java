/*
 * Checks the day and second intervals, date parsing and the duration texts of DaDateUtils against
 * local times in March 2024.
 */
package com.obvovo.common.utils;

import static org.junit.Assert.assertEquals;

import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DaDateUtilsTest {
    private static final long S = 1000, M = 60 * S, H = 60 * M;

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    /**
     * clear() zeroes every field first, so no minutes, seconds or milliseconds of the current time
     * leak into the result.
     */
    private static long march(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void intervalsDatesAndDurations() {
        // Both 10:00 and 11:00 on the 3rd count as two days after 10:00 on the 1st.
        assertEquals(2, DaDateUtils.compareIntervalDay(march(1, 10), march(3, 11)));
        assertEquals(2, DaDateUtils.compareIntervalDay(march(1, 10), march(3, 10)));
        assertEquals(Integer.MAX_VALUE, DaDateUtils.compareIntervalDay(-1, march(1, 10)));
        // (1000 - 3500) / 1000 is -2.5, which comes out as -2.
        assertEquals(-2, DaDateUtils.compareIntervalSecond(3500, 1000));
        assertEquals(march(5, 0), DaDateUtils.dateFormat("yyyy/MM/dd", "2024/03/05"));
        assertEquals(0, DaDateUtils.dateFormat("yyyy/MM/dd", "soon"));
        // Seconds round up to a multiple of five: 3 s gives 5 s, 42 s gives 45 s, and 57 s becomes
        // a whole minute.
        assertEquals("5秒", DaDateUtils.probableDuration(3 * S));
        assertEquals("1分", DaDateUtils.probableDuration(57 * S));
        assertEquals("1小时2分45秒", DaDateUtils.probableDuration(H + 2 * M + 42 * S));
        assertEquals("1天1小时1分1秒", DaDateUtils.duration(25 * H + M + S));
        assertEquals("00:00", DaDateUtils.leftTimeFormat(0));
        assertEquals("1:02:03", DaDateUtils.leftTimeFormat(H + 2 * M + 3 * S));
    }
}
