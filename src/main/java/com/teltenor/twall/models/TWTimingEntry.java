/*
 * Plain data holder nesting a task with uid, url and category; TimingEntryResponse carries an
 * array of these entries.
 */
package com.teltenor.twall.models;

public class TWTimingEntry {
    public String name;
    public TWTimingTask task;

    public static class TWTimingTask {
        public String uid;
        public String url;
        public TWTimingTaskCategory category;
    }

    public static class TWTimingTaskCategory {
        public String name;
        public long id;
    }
}
