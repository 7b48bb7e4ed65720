package com.teltenor.dam.config;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): the address of the SDK's report server, which this build does not have.
 */
public class ApiConfig {

    public static String getReportUrl() {
        return "";
    }
}
