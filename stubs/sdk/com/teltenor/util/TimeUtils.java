package com.teltenor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): the time now in a date format.
 */
public class TimeUtils {

    public static String now(String style) {
        return new SimpleDateFormat(style, Locale.US).format(new Date());
    }
}
