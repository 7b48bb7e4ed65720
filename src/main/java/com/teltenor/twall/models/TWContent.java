/*
 * Plain data holder for a task list item, with an optional attached record.
 */
package com.teltenor.twall.models;

public class TWContent {
    public String uid;
    public String name;
    public double price;
    public String desc;
    public int remain;
    public int limit;
    public String end_date;
    public TWContentRecord record;
}
