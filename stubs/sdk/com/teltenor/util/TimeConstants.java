package com.teltenor.util;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): the date format of reported times.
 */
public class TimeConstants {
    public static final String DEFAULT_STYLE = "yyyy-MM-dd HH:mm:ss";
}
