/*
 * Turns schedule settings into strings for workflow tasks. getFreq joins the chosen frequency
 * values with commas and appends a pipe and a date. createCron reads the task's numeric frequency
 * type, splits its freq string to suit that type, has ELTool build the cron expression, and stores
 * it on the task.
 */
package com.weltedex.db.utils.tool;

import com.weltedex.common.tool.jobtool.ELTool;
import com.weltedex.entity.dg.DgWorkflowTask;

public class TaskUtil {

	/**
	 * The counter marks the last element so it gets no trailing comma. For example, {"1","3"} with
	 * "10:00" gives "1,3|10:00", and an empty array gives "|10:00".
	 */
	public static String getFreq(String[] freqCheck, String freqDate) {
		String freqStr = "";
		int i = 1;
		for (String freq : freqCheck) {
			if (i == freqCheck.length) {
				freqStr = freqStr + freq;
			} else {
				freqStr = freqStr + freq + ",";
			}
			i++;
		}
		return freqStr + "|" + freqDate;
	}
	
	/**
	 * The freq formats are: types 0 to 2 take a single value, type 3 takes "h:m:s", type 4 takes
	 * "week|time" and type 5 takes "months|day time". Any other type leaves the cron unchanged. A
	 * non-numeric freqType throws NumberFormatException, and a freq missing its separator throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void createCron(DgWorkflowTask task) {
		String year = "";// 年
		String months = "";// 月
		String days = "";// 日
		String week = "";// 周
		String times = "";// 时刻
		String second = "";// 秒
		String minute = "";// 分钟
		String hour = "";// 小时
		String Cron = "";
		ELTool elTool = new ELTool();
		switch (Integer.parseInt(task.getFreqType())) {
		case 0:
			second = task.getFreq();
			Cron = elTool.sec(second);
			task.setCron(Cron);
			break;
		case 1:
			minute = task.getFreq();
			Cron = elTool.cent(minute);
			task.setCron(Cron);
			break;
		case 2:
			hour = task.getFreq();
			Cron = elTool.time(hour);
			task.setCron(Cron);
			break;
		case 3:
			hour = task.getFreq().split(":")[0];
			minute = task.getFreq().split(":")[1];
			second = task.getFreq().split(":")[2];
			Cron = elTool.day(hour, minute, second);
			task.setCron(Cron);
			break;
		case 4:
			week = task.getFreq().split("\\|")[0];
			times = task.getFreq().split("\\|")[1];
			Cron = elTool.week(week, times);
			task.setCron(Cron);
			break;
		case 5:
			months = task.getFreq().split("\\|")[0];
			// The text after the pipe is split on a space, so "x|15 08:00" gives days "15" and
			// times "08:00".
			days = task.getFreq().split("\\|")[1].split(" ")[0];
			times = task.getFreq().split("\\|")[1].split(" ")[1];
			months = ELTool.removeYue(months);
			Cron = elTool.month(months, days, times);
			task.setCron(Cron);
			break;
		default:
			break;
		}
	}
}
