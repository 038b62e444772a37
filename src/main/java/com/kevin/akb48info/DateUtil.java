package com.kevin.akb48info;

import java.util.Calendar;

/**
 * Date rules for member birthdays, written "yyyy-MM-dd"; NewMember leaves the day unpadded
 * ("2012-03-7").
 */
public class DateUtil {
	// 每个星座开始的日子，按月份排列：1月20日起为水瓶座（R.array.constellation 的第0项）
	private static final int[] CONSTELLATION_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	/**
	 * @return the index into R.array.constellation, 0 (水瓶座) to 11 (摩羯座)
	 */
	public static int getConstellation(String birthday) {
		String[] ymd = birthday.split("-");
		int month = Integer.parseInt(ymd[1]);
		int day = Integer.parseInt(ymd[2]);
		// 在当月星座开始日之前，属于上个月的星座
		int index = day < CONSTELLATION_START[month - 1] ? month - 2 : month - 1;
		return (index + 12) % 12;
	}

	public static boolean todayIsBirthday(String birthday) {
		String[] ymd = birthday.split("-");
		Calendar today = Calendar.getInstance();
		return Integer.parseInt(ymd[1]) == today.get(Calendar.MONTH) + 1
				&& Integer.parseInt(ymd[2]) == today.get(Calendar.DAY_OF_MONTH);
	}
}
