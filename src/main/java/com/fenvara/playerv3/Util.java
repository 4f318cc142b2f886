package com.fenvara.playerv3;

/**
 * desc: 通用util
 */
public class Util {

    /**
     * 获取累计的时间
     *
     * @param strTime 过去累计的时间
     * @param endTime 开始时间
     * @return 累计和
     */
    public static long getCumulativeTime(long strTime, long endTime) {
        long totalTime = 0;
        // A start time of 0 means no span is open, so the total is returned unchanged.
        if (endTime == 0) {
            return strTime;
        }
        totalTime = System.currentTimeMillis() - endTime;
        // Each span counts at least 1000 ms. Example: total 5000 and a span started 300 ms ago
        // gives 6000.
        if (totalTime < 1000) {
            totalTime = 1000;
        }
        totalTime = strTime + totalTime;

        return totalTime;
    }
}
