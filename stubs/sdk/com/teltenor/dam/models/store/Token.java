package com.teltenor.dam.models.store;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): the SDK's ad account token.
 */
public class Token {
    private String damid;
    private String tokenid;

    public String getDamidFromAddamToken() {
        return damid;
    }

    public String getTokenidFromAddamToken() {
        return tokenid;
    }
}
