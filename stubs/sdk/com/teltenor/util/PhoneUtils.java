package com.teltenor.util;

/**
 * Stand-in for the teltenor offer-wall SDK (not the real SDK, which is not rebuilt here): phone number check (11 digits starting with 1).
 */
public class PhoneUtils {

    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
