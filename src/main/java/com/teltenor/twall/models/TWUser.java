/*
 * Plain data holder referenced by AuthResponseData; AuthResponse reads its phone_no and uid.
 */
package com.teltenor.twall.models;

public class TWUser {
    public String uid;
    public String create_time;
    public String phone_no;
    public String app_key;
    public long id;
}
