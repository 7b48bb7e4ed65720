package com.teltenor.twall.config;

/**
 * Stand-in for the teltenor offer-wall SDK (not the real SDK, which is not rebuilt here): the offer-wall page addresses. The stand-in has no offer-wall server, so every address
 * is empty and the stand-in pages never load one.
 */
public class UrlConfig {

    public static class Urls {

        public static String getTaskListUrl() {
            return "";
        }

        public static String getTaskBase(String path) {
            return "";
        }

        public static String getProfileUrl() {
            return "";
        }
    }
}
