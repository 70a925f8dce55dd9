package com.weltedex.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The current date and time as yyyy-MM-dd HH:mm:ss. */
    public static String getDateTime() {
        return new SimpleDateFormat(DATE_TIME_PATTERN).format(new Date());
    }

    /** A time in milliseconds as yyyy-MM-dd HH:mm:ss, the form strToDateTime reads. */
    public static String longToDate(long millis) {
        return new SimpleDateFormat(DATE_TIME_PATTERN).format(new Date(millis));
    }

    public static Date strToDateTime(String str) throws ParseException {
        return new SimpleDateFormat(DATE_TIME_PATTERN).parse(str);
    }
}
