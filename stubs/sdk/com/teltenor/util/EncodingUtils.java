package com.teltenor.util;

import android.util.Base64;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): decodes what the SDK passes encoded. A task model's text is taken as it comes (this build's
 * tasks carry plain JSON); Base64 is the platform's.
 */
public class EncodingUtils {

    public static String decodeString(String text) {
        return text;
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
