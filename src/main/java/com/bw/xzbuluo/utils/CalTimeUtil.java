/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative label such as seconds, minutes, hours or
 * days ago, or into a date-only string, and lists the day numbers of a month. Input that is not 19
 * characters long, or that fails to parse, comes back unchanged because every exception is caught.
 */
package com.bw.xzbuluo.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/*
 * 时间计算辅助类
 */
public class CalTimeUtil {
	// 1.计算时间
	// 将时间字符串变成相隔多长时间
	public static String getInterval(String createtime) {
		// Only the full 19-character form is parsed. Any other length is returned as is.
		if (createtime.length() == 19) {

			try {
				// 1.将传递进来的参数按照一定的格式转化为日期对象
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				ParsePosition pos = new ParsePosition(0);
				// Parsing with a ParsePosition returns null on bad input instead of throwing. The
				// null then fails on getTime and is caught, leaving createtime unchanged.
				java.util.Date d1 = sd.parse(createtime, pos);

				// 2.获取当前时间
				java.util.Date dparam = new java.util.Date();

				// 3.获取时间差的对象
				long time = dparam.getTime() - d1.getTime();

				String param = null;
				// 4)判断时间显示

				if (time / 1000 < 10 && time / 1000 >= 0) {
					param = "刚刚";
				} else if (time / 1000 < 60 && time / 1000 > 0) {
					// This branch is reached only for 10 to 59 seconds. For example, a difference
					// of 42500 ms gives 42.
					int se = (int) ((time % 60000) / 1000);
					param = se + "秒前";

				} else if (time / 60000 < 60 && time / 60000 > 0) {
					// Differences under an hour land here. For example, 150000 ms gives 2.
					int m = (int) ((time % 3600000) / 60000);
					param = m + "分钟前";

				} else if (time / 3600000 < 24 && time >= 0) {
					// Whole hours below 24. For example, 7500000 ms gives 2.
					int h = (int) (time / 3600000);
					param = h + "小时前";

				} else if (time / 86400000 < 3 && time >= 0) {
					// Only 1 or 2 whole days reach this line.
					int h = (int) (time / 86400000);
					param = h + "天前";

				} else {
					// Three days or more, or a time at least one second in the future, ends here.
					// The shorter pattern reads only the first 10 characters.
					sd = new SimpleDateFormat("yyyy-MM-dd");
					pos = new ParsePosition(0);
					java.util.Date d2 = sd.parse(createtime, pos);
					param = sd.format(d2);

				}
				createtime = param;

			} catch (Exception e) {
				// 不处理
			}
		}
		return createtime;

	}

	/**
	 * Keeps only the date part of a 19-character timestamp. Parsing with the date-only pattern
	 * stops after the first 10 characters.
	 */
	public static String getTime(String createtime) {
		if (createtime.length() == 19) {

			try {
				// 1.将传递进来的参数按照一定的格式转化为日期对象
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
				ParsePosition pos = new ParsePosition(0);
				java.util.Date d1 = sd.parse(createtime, pos);

				String param = null;

				param = sd.format(d1);

				createtime = param;

			} catch (Exception e) {
				// 不处理
			}
		}
		return createtime;

	}

	/**
	 * 返回参数年月下的天数
	 * 
	 * @param year
	 *            传入参数 年
	 * @param month
	 *            月 月份
	 * @return 返回本月天数
	 */
	public static String[] getDay(int year, int month) {
		String[] arrays;
		// Months are 1-based. Any value not listed here or equal to 2, including out-of-range
		// values, gets 30 days.
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
			arrays = new String[31];
			for (int i = 0; i < arrays.length; i++) {
				arrays[i] = String.valueOf((i + 1));
			}
			return arrays;

		} else if (month == 2) {// 闰年

			// Gregorian leap rule: 2000 gives 29 days, 1900 gives 28.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				arrays = new String[29];
				for (int i = 0; i < arrays.length; i++) {
					arrays[i] = String.valueOf((i + 1));
				}
			} else {
				arrays = new String[28];
				for (int i = 0; i < arrays.length; i++) {
					arrays[i] = String.valueOf((i + 1));
				}
			}
			return arrays;

		} else {
			arrays = new String[30];
			for (int i = 0; i < arrays.length; i++) {
				arrays[i] = String.valueOf((i + 1));
			}
			return arrays;
		}

	}

}
