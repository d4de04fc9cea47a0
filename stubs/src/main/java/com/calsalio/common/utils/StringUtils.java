package com.calsalio.common.utils;

/**
 * Stand-in for the maker's SDK: string checks.
 */
public class StringUtils {
    /**
     * True for null, blank text and the literal "null" that the cloud sends for a missing value.
     */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }
}
