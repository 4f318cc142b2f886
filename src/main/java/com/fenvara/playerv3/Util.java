package com.fenvara.playerv3;

/**
 * desc: 通用util
 */
public class Util {

    /**
     * 获取累计的时间
     *
     * @param cumulativeTime 过去累计的时间
     * @param startTime 开始时间
     * @return 累计和
     */
    public static long getCumulativeTime(long cumulativeTime, long startTime) {
        long totalTime = 0;
        // A start time of 0 means no span is open, so the total is returned unchanged.
        if (startTime == 0) {
            return cumulativeTime;
        }
        totalTime = System.currentTimeMillis() - startTime;
        // Each span counts at least 1000 ms. Example: total 5000 and a span started 300 ms ago
        // gives 6000.
        if (totalTime < 1000) {
            totalTime = 1000;
        }
        totalTime = cumulativeTime + totalTime;

        return totalTime;
    }
}
