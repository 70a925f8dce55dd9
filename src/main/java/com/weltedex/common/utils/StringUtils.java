package com.weltedex.common.utils;

public class StringUtils {

    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /** True only if every argument is non-blank. */
    public static boolean isNotBlank(String... strs) {
        if (strs == null) {
            return false;
        }
        for (String str : strs) {
            if (isBlank(str)) {
                return false;
            }
        }
        return true;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
