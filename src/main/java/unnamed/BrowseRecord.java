package unnamed;

import com.aldevio.model.CommonInfo;

/**
 * A post the user has looked at: thread id, title, page URL and the time it was viewed
 * (milliseconds, as text).
 */
public class BrowseRecord {
    private long tid;
    private String title;
    /**
     * The time is kept as text holding milliseconds, so callers must parse it before any date
     * math.
     */
    private String time;
    private String url;
    private long type;
    /**
     * Whether the row is ticked for deletion.
     */
    private boolean selected;

    /**
     * getPostId and setTid read and write the same field, tid.
     */
    public long getPostId() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The post as the details screen takes it: id, title and page URL. Null gives null.
     */
    public static CommonInfo toCommonInfo(BrowseRecord record) {
        if (record == null) {
            return null;
        }
        CommonInfo info = new CommonInfo();
        // The details screen gets only id, title and URL; type, time and selection are not carried
        // over.
        info.setId(record.getPostId());
        info.setTitle(record.getTitle());
        info.setPostUrl(record.getUrl());
        return info;
    }
}
