package com.weltedex.common.tool.jobtool;

/**
 * Builds Quartz cron expressions from the frequency fields of a task form: every n seconds,
 * minutes or hours, daily at a time, on weekdays 1-7 (Monday to Sunday) at a time, or on days of
 * chosen months at a time. Times are "HH:mm:ss".
 */
public class ELTool {

    private static final String[] WEEKDAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};

    public ELTool() {
    }

    /** Every n seconds. */
    public String sec(String n) {
        return "0/" + positive(n) + " * * * * ?";
    }

    /** Every n minutes. */
    public String cent(String n) {
        return "0 0/" + positive(n) + " * * * ?";
    }

    /** Every n hours. */
    public String time(String n) {
        return "0 0 0/" + positive(n) + " * * ?";
    }

    /** Daily at hour:minute:second. */
    public String day(String hour, String minute, String second) {
        return number(second) + " " + number(minute) + " " + number(hour) + " * * ?";
    }

    /** On the weekdays "1,3,5" (1 is Monday, 7 Sunday) at "HH:mm:ss". */
    public String week(String weekdays, String time) {
        StringBuilder days = new StringBuilder();
        for (String day : weekdays.split(",")) {
            day = day.trim();
            if (day.isEmpty()) {
                continue;
            }
            int n = Integer.parseInt(day);
            if (n < 1 || n > 7) {
                throw new IllegalArgumentException("weekday out of 1-7: " + day);
            }
            days.append(days.length() == 0 ? "" : ",").append(WEEKDAYS[n - 1]);
        }
        if (days.length() == 0) {
            throw new IllegalArgumentException("no weekday given");
        }
        return clock(time) + " ? * " + days;
    }

    /** On the days "1,15" (blank: every day) of the months "1,6" (blank: every month) at "HH:mm:ss". */
    public String month(String months, String days, String time) {
        String m = list(months, 1, 12);
        String d = list(days, 1, 31);
        return clock(time) + " " + (d.isEmpty() ? "*" : d) + " " + (m.isEmpty() ? "*" : m) + " ?";
    }

    /** Drops the month sign 月 from a list such as "1月,3月", giving "1,3". */
    public static String removeYue(String months) {
        return months == null ? null : months.replace("月", "");
    }

    /** "HH:mm:ss" as the cron fields "s m h". */
    private static String clock(String time) {
        String[] parts = time.trim().split(":");
        if (parts.length < 2 || parts.length > 3) {
            throw new IllegalArgumentException("not a time HH:mm:ss: " + time);
        }
        String second = parts.length == 3 ? number(parts[2]) : "0";
        return second + " " + number(parts[1]) + " " + number(parts[0]);
    }

    private static String list(String values, int min, int max) {
        StringBuilder sb = new StringBuilder();
        for (String v : values.split(",")) {
            v = v.trim();
            if (v.isEmpty()) {
                continue;
            }
            int n = Integer.parseInt(v);
            if (n < min || n > max) {
                throw new IllegalArgumentException(v + " is out of " + min + "-" + max);
            }
            sb.append(sb.length() == 0 ? "" : ",").append(n);
        }
        return sb.toString();
    }

    private static String number(String n) {
        return String.valueOf(Integer.parseInt(n.trim()));
    }

    private static String positive(String n) {
        int value = Integer.parseInt(n.trim());
        if (value < 1) {
            throw new IllegalArgumentException("the interval must be at least 1: " + n);
        }
        return String.valueOf(value);
    }
}
