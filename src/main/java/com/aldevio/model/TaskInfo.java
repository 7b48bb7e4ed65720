/*
 * Carries one task's display and reward data, along with an integer prize type, show flag,
 * progress and state, and moves it all through an Android Parcel. The show flag is stored in
 * isShow but is reached through getShowFlag and setShowFlag. writeToParcel goes through the
 * getters and the nested creator goes through the setters, so both sides share one field order
 * that must stay in step.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskInfo implements Parcelable {
    public static final Creator<TaskInfo> CREATOR = new TaskInfoCreator();
    private String condition;
    private String content;
    private String demand;
    private String hint;
    private long id;
    /**
     * This is an int rather than a boolean, and outside toString only getShowFlag and setShowFlag
     * touch it.
     */
    private int isShow;
    private String name;
    private String prize;
    private int prizeType;
    private int progress;
    private int state;
    private String taskIconUrl;

    static class TaskInfoCreator implements Creator<TaskInfo> {
        TaskInfoCreator() {
        }

        /**
         * Rebuilds a task by calling the setters in the order that writeToParcel wrote the fields:
         * icon URL, name, id, prize, prize type, content, show flag, progress, state, demand,
         * condition, hint.
         */
        public TaskInfo createFromParcel(Parcel source) {
            TaskInfo info = new TaskInfo();
            info.setTaskIconUrl(source.readString());
            info.setName(source.readString());
            // The id long sits between two strings, so reading it at any other position would
            // consume bytes that belong to the neighbouring values.
            info.setId(source.readLong());
            info.setPrize(source.readString());
            info.setPrizeType(source.readInt());
            info.setContent(source.readString());
            info.setShowFlag(source.readInt());
            info.setProgress(source.readInt());
            info.setState(source.readInt());
            info.setDemand(source.readString());
            info.setCondition(source.readString());
            info.setHint(source.readString());
            return info;
        }

        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    }

    public long getId() {
        return this.id;
    }

    public String getTaskIconUrl() {
        return this.taskIconUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getPrize() {
        return this.prize;
    }

    public int getPrizeType() {
        return this.prizeType;
    }

    public String getContent() {
        return this.content;
    }

    public String getDemand() {
        return this.demand;
    }

    public String getCondition() {
        return this.condition;
    }

    public int getState() {
        return this.state;
    }

    public int getShowFlag() {
        return this.isShow;
    }

    public int getProgress() {
        return this.progress;
    }

    public String getHint() {
        return this.hint;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTaskIconUrl(String taskIconUrl) {
        this.taskIconUrl = taskIconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public void setPrizeType(int prizeType) {
        this.prizeType = prizeType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setShowFlag(int flag) {
        this.isShow = flag;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Zero means that the parceled data contains no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This uses the getters rather than the fields. A subclass that overrides a getter therefore
     * changes what is parceled, while createFromParcel still fills a plain TaskInfo.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getTaskIconUrl());
        dest.writeString(getName());
        dest.writeLong(getId());
        dest.writeString(getPrize());
        dest.writeInt(getPrizeType());
        dest.writeString(getContent());
        dest.writeInt(getShowFlag());
        dest.writeInt(getProgress());
        dest.writeInt(getState());
        dest.writeString(getDemand());
        dest.writeString(getCondition());
        dest.writeString(getHint());
    }

    /**
     * Joins the fields into one bracketed line, such as "TaskInfo [id=3, taskIconUrl=null, ...]",
     * and prints null values as null.
     */
    public String toString() {
        return "TaskInfo [id=" + this.id + ", taskIconUrl=" + this.taskIconUrl + ", name=" + this.name + ", prize=" + this.prize + ", prizeType=" + this.prizeType + ", content=" + this.content + ", demand=" + this.demand + ", condition=" + this.condition + ", state=" + this.state + ", isShow=" + this.isShow + ", progress=" + this.progress + "]";
    }
}
