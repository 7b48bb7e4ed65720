package com.teltenor.dam.config;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): the SDK's debug switch, off.
 */
public class DebugConfig {

    public static boolean isDebugEnabled() {
        return false;
    }
}
