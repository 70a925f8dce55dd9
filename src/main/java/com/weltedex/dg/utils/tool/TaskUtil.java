/*
 * Turns the frequency settings a user picks into a stored frequency string and a cron expression
 * on a workflow task. getFreq packs the checked values and a time into the "values|time" form that
 * createCron's weekly branch splits apart again. createCron reads the task's frequency type and
 * frequency string, has ELTool build the expression, and writes it back with setCron.
 */
package com.weltedex.dg.utils.tool;

import com.weltedex.common.tool.jobtool.ELTool;
import com.weltedex.entity.dg.DgWorkflowTask;

/**
* 描    述：任务工具类
*/
public class TaskUtil {

	/**
	 * Joins the checked values with commas, then appends "|" and the date part, e.g. {"1","3"} and
	 * "10:00:00" give "1,3|10:00:00". An empty array gives "|" plus the date.
	 */
	public static String getFreq(String[] freqCheck,String freqDate){

		String freqStr = "";
		int i = 1;
		for (String freq : freqCheck) {
			if (i == freqCheck.length) {
				freqStr = freqStr + freq;
			}else{
				freqStr = freqStr + freq+",";
			}
			i++;
		}
		freqStr = freqStr+"|"+freqDate;

		return freqStr;
	}

	public static void createCron(DgWorkflowTask task){

		String year = "";
		String months = "";
		String days = "";
		String week = "";
		String times = "";
		String second = "";
		String minute = "";
		String hour = "";
		String Cron = "";
		ELTool elTool = new ELTool();
		// A non-numeric frequency type throws NumberFormatException, and any type outside 0 to 5
		// leaves the task's cron unchanged.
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
			// Expects "hour:minute:second"; with fewer than three parts the indexing throws
			// ArrayIndexOutOfBoundsException.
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
			// 过滤掉月的"月"字，解析月、天（周）、时间
			months = task.getFreq().split("\\|")[0];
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
