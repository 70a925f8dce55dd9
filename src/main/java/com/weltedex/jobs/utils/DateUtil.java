/*
 * Checks whether a date lies strictly between two bounds; main compares the current time against
 * two timestamps parsed by the common DateUtil.
 */
package com.weltedex.jobs.utils;

import java.util.Date;

public class DateUtil {

	/**
	 * 判断时间是否在时间段内.
	 *
	 */

	public static boolean isInDate(Date date, Date beginDate,
			Date endDate) {
		// Both comparisons are strict, so a date equal to either bound returns false.
		if (date.after(beginDate) && date.before(endDate)) {
			return true;
		} else {
			return false;
		}
	}
	

	public static void main(String[] args) {

		System.out.println(DateUtil.isInDate(new Date(), com.weltedex.common.tool.DateUtil.strToDateTime("2017-03-10 11:39:58"),
				com.weltedex.common.tool.DateUtil.strToDateTime("2017-04-13 15:03:05")));

	}

}
