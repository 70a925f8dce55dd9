package com.weltedex.common.tool;

/**
 * String checks; hands on to com.weltedex.common.utils.StringUtils.
 */
public class StringUtils {

    /** False for null, empty or whitespace only. */
    public static boolean isNotBlank(String str) {
        return com.weltedex.common.utils.StringUtils.isNotBlank(str);
    }
}
