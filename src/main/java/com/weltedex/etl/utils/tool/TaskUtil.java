/*
 * Builds frequency strings for tasks, and turns a task's frequency type and value into a cron
 * expression through ELTool, storing the result on the task.
 */
package com.weltedex.etl.utils.tool;

import com.weltedex.common.tool.jobtool.ELTool;
import com.weltedex.entity.etl.EtlWorkflowTask;

public class TaskUtil {
    /**
     * Joins the values with commas and appends "|" and freqDate. {"1","3","5"} with "23:45:00"
     * gives "1,3,5|23:45:00"; an empty array gives "|23:45:00".
     */
    public static String getFreq(String[] freqCheck, String freqDate) {
        String freqStr = "";
        int i = 1;
        for (String freq : freqCheck) {
            if (i == freqCheck.length) {
                freqStr += freq;
            } else {
                freqStr += freq + ",";
            }
            i++;
        }
        freqStr += "|" + freqDate;
        return freqStr;
    }

    public static void createCron(EtlWorkflowTask task) {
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
        // freqType must be a numeric string, or NumberFormatException is thrown. A number outside
        // 0 to 5 leaves the task's cron unchanged.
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
                // Expects "hour:minute:second"; fewer than three parts throw
                // ArrayIndexOutOfBoundsException.
                hour = task.getFreq().split(":")[0];
                minute = task.getFreq().split(":")[1];
                second = task.getFreq().split(":")[2];
                Cron = elTool.day(hour, minute, second);
                task.setCron(Cron);
                break;
            case 4:
                //如1,2,3,4,5|23:45:00
                week = task.getFreq().split("\\|")[0];
                times = task.getFreq().split("\\|")[1];
                Cron = elTool.week(week, times);
                task.setCron(Cron);
                break;
            case 5:
                // Expects "months|days time": "1,6|15 08:00:00" gives months "1,6", days "15" and
                // times "08:00:00". removeYue is applied to the months before the cron is built.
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
