/*
 * Plain data holder referenced by AuthResponseData; getTokenString reads its access_token.
 */
package com.teltenor.twall.models;

public class TWToken {
    public String access_token;
    public String token_type;
    public long expires_in;
}
