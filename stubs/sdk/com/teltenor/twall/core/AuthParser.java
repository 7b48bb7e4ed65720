package com.teltenor.twall.core;

import com.teltenor.twall.models.TWResponse;

/**
 * Stand-in for the teltenor offer-wall SDK (not the real SDK, which is not rebuilt here): the stand-in never issues an authorisation, so no auth string parses (null).
 */
public class AuthParser {

    public static TWResponse.AuthResponse parse(String authStr) {
        return null;
    }
}
