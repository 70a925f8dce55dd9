package com.weltedex.common.tool;

import java.text.ParseException;
import java.util.Date;

/**
 * Date parsing for callers that cannot handle a checked exception; hands on to
 * com.weltedex.common.utils.DateUtil.
 */
public class DateUtil {

    /** Reads yyyy-MM-dd HH:mm:ss; text in another form throws IllegalArgumentException. */
    public static Date strToDateTime(String str) {
        try {
            return com.weltedex.common.utils.DateUtil.strToDateTime(str);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date-time (yyyy-MM-dd HH:mm:ss): " + str, e);
        }
    }
}
