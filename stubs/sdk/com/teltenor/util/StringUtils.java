package com.teltenor.util;

/**
 * Stand-in for the teltenor offer-wall and ad SDKs (not the real SDKs, which is not rebuilt here): string checks.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }
}
