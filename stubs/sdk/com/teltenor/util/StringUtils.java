package com.teltenor.util;

/**
 * Stand-in for the teltenor offer-wall SDK (not the real SDK, which is not rebuilt here): string checks.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
