package com.teltenor.downloaderlib.Helper;

import java.util.ArrayList;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): the addresses in a task's url text, which may hold several separated by commas.
 */
public class UrlListParser {

    public static ArrayList<String> parseUrlList(String urls) {
        ArrayList<String> list = new ArrayList<String>();
        if (urls != null) {
            for (String url : urls.split(",")) {
                if (url.trim().length() > 0) {
                    list.add(url.trim());
                }
            }
        }
        return list;
    }
}
