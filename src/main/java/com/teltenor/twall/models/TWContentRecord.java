/*
 * Plain data holder nested in TWContent as its record field.
 */
package com.teltenor.twall.models;

public class TWContentRecord {
    public String create_time;
    public double reward;
    public int status;
}
