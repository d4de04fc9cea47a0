package com.calsalio.stb.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the cloud's times, which are epoch milliseconds as text.
 */
public class DateUtil {

    /**
     * Epoch milliseconds as text, shown as yyyy-MM-dd HH:mm:ss in the device's time zone.
     */
    public static String getTime(String millis) {
        return format(getLocalDate(new Date(Long.parseLong(millis))), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The cloud's times are instants, so the date needs no shift: format shows it in the device's
     * time zone.
     */
    public static Date getLocalDate(Date date) {
        return date;
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
