/*
 * Checks DateUtil against fixed dates: both ends of each of the twelve sign ranges, including the
 * one that wraps past the year's end, and birthday matching against today shifted by a day and by
 * a month.
 */
package com.kevin.akb48info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilTest {
	@Test
	public void eachSignRunsFromItsFirstToItsLastDay() {
		// index into R.array.constellation: first day, last day (水瓶座 first)
		String[][] signs = {{"01-20", "02-18"}, {"02-19", "03-20"}, {"03-21", "04-19"}, {"04-20", "05-20"},
				{"05-21", "06-21"}, {"06-22", "07-22"}, {"07-23", "08-22"}, {"08-23", "09-22"},
				{"09-23", "10-23"}, {"10-24", "11-22"}, {"11-23", "12-21"}, {"12-22", "01-19"}};
		for (int i = 0; i < signs.length; i++) {
			// For example 01-20 gives month 1, day 20, which is not before start 20, so index 0;
			// 01-19 is before it, so index -1 wraps to 11.
			assertEquals(signs[i][0], i, DateUtil.getConstellation("1990-" + signs[i][0]));
			assertEquals(signs[i][1], i, DateUtil.getConstellation("1990-" + signs[i][1]));
		}
		// NewMember writes the day unpadded
		assertEquals(1, DateUtil.getConstellation("2012-03-7"));
	}

	@Test
	public void birthdayIsTodayOnlyOnItsMonthAndDay() {
		Calendar day = Calendar.getInstance();
		String today = "1991-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
		assertTrue(DateUtil.todayIsBirthday(today));
		day.add(Calendar.DAY_OF_MONTH, 1);
		assertFalse(DateUtil.todayIsBirthday("1991-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH)));
		day.add(Calendar.DAY_OF_MONTH, -1);
		// Undoing the day step first means this date moves one month on from today rather than
		// from tomorrow.
		day.add(Calendar.MONTH, 1);
		assertFalse(DateUtil.todayIsBirthday("1991-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH)));
	}
}
