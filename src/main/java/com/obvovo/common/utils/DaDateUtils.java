/*
 * Converts between dates, epoch milliseconds and text with SimpleDateFormat, measures day and
 * second gaps between instants, and renders millisecond durations as Chinese unit strings or colon
 * clock strings. Every method is static and builds its own formatter or Calendar on each call, so
 * no state is shared, and all of them use the device's default time zone and locale.
 */
package com.obvovo.common.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DaDateUtils {
	public final static String DEFAULT_FORMAT = "yyyy-MM-dd";

	public final static String DEFAULT_FORMAT2 = "yyyy/MM/dd";

	/**
	 * Values up to this bound get a leading zero in leftTimeFormat, so 5 prints as 05 and 10 as
	 * 10.
	 */
	public final static int TIME_HOLDER = 9;

	@SuppressLint("SimpleDateFormat")
	public static String dateFormat(String pattern, Date date) {
		String dateStrf = null;
		if (date != null && !TextUtils.isEmpty(pattern)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			dateStrf = dateFormat.format(date);
		}
		return dateStrf;
	}

	/**
	 * Returns 0 for an empty pattern, empty text or text that does not parse, so 0 also stands for
	 * these cases.
	 */
	public static long dateFormat(String pattern, String dateStr) {
		long milliTime = 0;
		if (!TextUtils.isEmpty(dateStr) && !TextUtils.isEmpty(pattern)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			try {
				Date date = dateFormat.parse(dateStr);
				milliTime = date.getTime();
			} catch (ParseException e) {
			}
		}
		return milliTime;
	}

	public static String dateFormat(String pattern, long milliTime) {
		String dateStr = null;
		if (TextUtils.isEmpty(pattern)) {
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			Date dateObj = new Date(milliTime);
			dateStr = dateFormat.format(dateObj);
		}
		return dateStr;
	}

	/**
	 * Returns null when calendar is null or pattern is empty; otherwise it formats the calendar's
	 * instant through the Date overload, so the calendar's own time zone is not applied.
	 */
	public static String dateFormat(String pattern, Calendar calendar) {
		String dateStr = null;
		if (calendar != null) {
			if (!TextUtils.isEmpty(pattern)) {
				Date dateObj = new Date(calendar.getTimeInMillis());
				dateStr = dateFormat(pattern, dateObj);
			}
		}
		return dateStr;
	}

	/**
	 * 计算两个Calendar相隔的天数（beforeDay 会被修改；beforeDay 不早于 afterDay 时返回0）
	 */
	public static int compareIntervalDay(Calendar beforeDay,
			Calendar afterDay) {
		int intervalDay = 0;
		// Steps one day at a time, so the cost grows with the gap. Example: 1st 10:00 to 3rd 11:00
		// loops 3 times and returns 2; 1st 10:00 to 3rd 10:00 also loops 3 times and returns 2.
		while (!beforeDay.after(afterDay)) {
			intervalDay++;
			beforeDay.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The loop steps once past afterDay before it stops, so one is taken off; a zero count,
		// when beforeDay starts after afterDay, stays zero rather than becoming -1.
		intervalDay = intervalDay == 0 ? intervalDay : intervalDay - 1;
		return intervalDay;
	}

    /**
     * A -1 on either side returns Integer.MAX_VALUE; otherwise both instants go into fresh
     * default-zone Calendars, so the mutating overload never touches the caller's objects.
     */
    public static int compareIntervalDay(long before, long after) {
        int interval = Integer.MAX_VALUE;
        if (before == -1 || after == -1) {
            return interval;
        }
        Calendar beforeCalendar = Calendar.getInstance();
        beforeCalendar.setTimeInMillis(before);
        Calendar afterCalendar = Calendar.getInstance();
        afterCalendar.setTimeInMillis(after);
        interval = DaDateUtils.compareIntervalDay(beforeCalendar, afterCalendar);
        return interval;
    }

	/**
	 * Whole seconds from before to after, truncated toward zero: 1,000 and 6,500 give 5, and 6,500
	 * and 1,000 give -5. A 0 on either side returns Integer.MIN_VALUE instead.
	 */
	public static int compareIntervalSecond(long before, long after) {
		int interval = Integer.MIN_VALUE;
		if (before == 0 || after == 0) {
			return interval;
		} else {
			interval = (int) ((after - before) / 1000);
		}
		return interval;
	}

	/**
	 * 获取系统当前的时间戳
	 */
	public static long currentSystemTimeMillis() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis();
	}

	public static Date getToday() {
		// Rebuilds the calendar from today's year, month and day with zero hour, minute, second
		// and millisecond, giving local midnight.
		Calendar gc = Calendar.getInstance();
		Calendar gcNew = new GregorianCalendar(gc.get(Calendar.YEAR),
				gc.get(Calendar.MONTH), gc.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		return gcNew.getTime();
	}

	/**
	 * 获取当前时间往前推指定天数的毫秒时间戳
	 * 
	 * @param day：如果为0表示获取当前最新的时间戳
	 */
	public static long getTimestamp(int day) {
		long currentDateMill = System.currentTimeMillis();
		if (day != 0) {
			// The 24L makes the product a long, so large day counts do not overflow int; day 3
			// subtracts 259,200,000 ms, and a negative day moves forward.
			currentDateMill = currentDateMill - (day * 24L * 60 * 60 * 1000);
		}
		return currentDateMill;
	}

	/**
	 * 把 yyyy-MM-d HH:mm:ss 格式的字符串转成Calendar类型，解析失败返回null
	 */
	public static Calendar dateParse(String dateStr) {
		Calendar calendar = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-d HH:mm:ss");
		try {
			Date date = simpleDateFormat.parse(dateStr);
			calendar = Calendar.getInstance();
			calendar.setTime(date);
		} catch (ParseException e) {
		}
		return calendar;
	}

	/**
	 * Calendar + hour
	 */
	public static Calendar calendadAddHour(Calendar calendar, int hour) {
		calendar.add(Calendar.HOUR, hour);
		return calendar;
	}

	/**
	 * 时长格式化，秒数向上取整到5的倍数
	 */
	public static String probableDuration(long ms) {
		// The unit sizes are 1,000, 60,000, 3,600,000 and 86,400,000 ms, and each unit takes what
		// the larger ones leave, so 90,061,000 ms splits into 1 day, 1 hour, 1 minute and 1
		// second.
		Integer ss = 1000;
		Integer mi = ss * 60;
		Integer hh = mi * 60;
		Integer dd = hh * 24;

		Long day = ms / dd;
		Long hour = (ms - day * dd) / hh;
		Long minute = (ms - day * dd - hour * hh) / mi;
		Long second = (ms - day * dd - hour * hh - minute * mi) / ss;

		StringBuilder sb = new StringBuilder();
		if (day > 0) {
			sb.append(day).append("天");
		}
		if (hour > 0) {
			sb.append(hour).append("小时");
		}

		// 允许误差
		if (second > 0) {
			// Rounds seconds up to the next multiple of five: 61,000 ms gives 1分5秒, while 57,000
			// ms reaches 60, which becomes 0 seconds plus one minute and gives 1分. Rounding runs
			// after day and hour are appended, so only the minute takes the carry.
			if (second % 5 != 0) {
				second = (1+(second/5)) * 5;
				if (second == 60) {
					second = 0l;
					minute += 1;
				}
			}
		}
		if (minute > 0) {
			sb.append(minute).append("分");
		}
		if (second > 0) {
			sb.append(second).append("秒");
		}
		return sb.toString();
	}

	/**
	 * duration
	 */
	public static String duration(long ms) {
		Integer ss = 1000;
		Integer mi = ss * 60;
		Integer hh = mi * 60;
		Integer dd = hh * 24;

		Long day = ms / dd;
		Long hour = (ms - day * dd) / hh;
		Long minute = (ms - day * dd - hour * hh) / mi;
		Long second = (ms - day * dd - hour * hh - minute * mi) / ss;

		// This is the same split as probableDuration without any rounding: 3,723,000 ms gives
		// 1小时2分3秒, units equal to zero are skipped, and 0 ms gives an empty string.
		StringBuilder sb = new StringBuilder();
		if (day > 0) {
			sb.append(day).append("天");
		}
		if (hour > 0) {
			sb.append(hour).append("小时");
		}
		if (minute > 0) {
			sb.append(minute).append("分");
		}
		if (second > 0) {
			sb.append(second).append("秒");
		}
		return sb.toString();
	}

	/**
	 * 剩余时间格式化为 [天:][时:]分:秒
	 */
	public static String leftTimeFormat(long ms) {
		Integer ss = 1000;
		Integer mi = ss * 60;
		Integer hh = mi * 60;
		Integer dd = hh * 24;

		Long day = ms / dd;
		Long hour = (ms - day * dd) / hh;
		Long minute = (ms - day * dd - hour * hh) / mi;
		Long second = (ms - day * dd - hour * hh - minute * mi) / ss;

		StringBuilder sb = new StringBuilder();
		if (day > 0) {
			sb.append(day).append(":");
		}
		// Hours appear whenever days do and are not padded, so 86,400,000 ms gives 1:0:00:00,
		// 3,605,000 ms gives 1:00:05, and 65,000 ms gives 01:05.
		if (hour > 0 || day > 0) {
			sb.append(hour).append(":");
		}
		if (minute > 0) {
			if (minute <= TIME_HOLDER) {
				sb.append("0").append(minute).append(":");
			} else {
				sb.append(minute).append(":");
			}
		} else {
			sb.append("00").append(":");
		}
		if (second > 0) {
			if (second <= TIME_HOLDER) {
				sb.append("0").append(second);
			} else {
				sb.append(second);
			}
		} else {
			sb.append("00");
		}
		return sb.toString();
	}
}
