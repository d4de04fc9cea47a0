package com.calsalio.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the maker's SDK: turns a cloud time (UTC) into the user's time zone.
 */
public class TimeUtils {
    /**
     * Reads time with the pattern as UTC and writes it with the same pattern in the given zone, or
     * in the device's zone for null.
     */
    public static String getUserZoneString(String time, String pattern, String zoneId) throws ParseException {
        SimpleDateFormat utc = new SimpleDateFormat(pattern, Locale.getDefault());
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat user = new SimpleDateFormat(pattern, Locale.getDefault());
        user.setTimeZone(zoneId == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zoneId));
        return user.format(utc.parse(time));
    }
}
