package com.teltenor.network.response;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): the outcome of a request.
 */
public class NetworkResponse {
    public boolean success;
    public String error;

    public NetworkResponse(boolean success, String error) {
        this.success = success;
        this.error = error;
    }
}
