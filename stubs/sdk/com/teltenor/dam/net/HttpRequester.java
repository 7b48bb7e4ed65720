package com.teltenor.dam.net;

import com.teltenor.network.response.NetworkResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): posts to the SDK's servers, which this build does not have, so every post fails.
 */
public class HttpRequester {
    private static final HttpRequester INSTANCE = new HttpRequester();

    private final Map<String, String> headers = new HashMap<String, String>();

    public static HttpRequester getInstance() {
        return INSTANCE;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public NetworkResponse post(String url, byte[] body) {
        return new NetworkResponse(false, "no ad server in this build");
    }
}
