package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DraftImage;
import unnamed.DraftInfoCreator;

/**
 * A saved, not yet sent new thread (type 1) or reply (type 2; replies written on a post page use
 * that page's draft type, 2, 7 or 10). The subject is the sort id of a new thread, or the thread
 * id of a reply. Images inside the content are "[local path]" tags, as ImageEditText writes them.
 */
public class DraftInfo implements Parcelable {

    public static final Parcelable.Creator<DraftInfo> CREATOR = new DraftInfoCreator();

    private int id;
    private String forumId;
    private String subjectId;
    private String commentId; // 被回复评论的id
    private String replyUserName; // 被回复的用户名
    private String title;
    private String content;
    private int type;
    private int read;
    private long updateTime;
    private String extra; // 所在帖子及页码, 见buildExtra
    /**
     * These lists are never null: the setters replace them with new lists, and a null argument
     * throws.
     */
    private List<DraftAttachment> pictures = new ArrayList<DraftAttachment>();
    private List<DraftAttachment> attachments = new ArrayList<DraftAttachment>();
    private boolean checked; // 草稿箱编辑时的选中状态, 不写入Parcel

    public DraftInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public DraftInfo(Parcel source) {
        id = source.readInt();
        forumId = source.readString();
        subjectId = source.readString();
        commentId = source.readString();
        replyUserName = source.readString();
        title = source.readString();
        content = source.readString();
        type = source.readInt();
        read = source.readInt();
        updateTime = source.readLong();
        extra = source.readString();
        // Pictures come before attachments, as writeToParcel writes them.
        readAttachments(source, pictures);
        readAttachments(source, attachments);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDraftId() {
        return getId();
    }

    public void setDraftId(int draftId) {
        setId(draftId);
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    /**
     * getSortId, getCategoryId, getTopicId, getThreadId and getTag all return this same field, so
     * setting one sets them all.
     */
    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /** The subject of a new thread: its sort (category) id. */
    public String getSortId() {
        return getSubjectId();
    }

    public void setSortId(String sortId) {
        setSubjectId(sortId);
    }

    public String getCategoryId() {
        return getSubjectId();
    }

    /** The subject of a reply: the id of the thread replied to. */
    public String getTopicId() {
        return getSubjectId();
    }

    public void setTopicId(String topicId) {
        setSubjectId(topicId);
    }

    public String getThreadId() {
        return getSubjectId();
    }

    /** Passed to the send listeners; for a reply it is the thread id. */
    public String getTag() {
        return getSubjectId();
    }

    /**
     * The reply target: id of the comment replied to and its author's name. Both are empty for a
     * reply to the thread itself.
     */
    public void setReplyInfo(String commentId, String replyUserName) {
        this.commentId = commentId;
        this.replyUserName = replyUserName;
    }

    public void setReplyTo(String commentId, String replyUserName) {
        setReplyInfo(commentId, replyUserName);
    }

    /** DraftDao stores the reply target as "getCommentId(),getReplyId()" and reads it back here. */
    public void setCommentIds(String commentId, String replyId) {
        setReplyInfo(commentId, replyId);
    }

    public String getCommentId() {
        return commentId;
    }

    public String getReplyUserId() {
        return getCommentId();
    }

    public String getReplyId() {
        return getReplyUserName();
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** 1 for a new thread, otherwise a reply. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDraftType(int draftType) {
        setType(draftType);
    }

    public int getStatus() {
        return getType();
    }

    public void setStatus(int status) {
        setType(status);
    }

    public void setRead(int read) {
        this.read = read;
    }

    public long getTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return isChecked();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Records the post the reply is written on and the page position it was shown at, as the
     * extra read back by getThreadInfo/getThreadData.
     */
    public String buildExtra(CommonInfo info, int position) {
        JSONObject json = new JSONObject();
        try {
            // Read back with optLong, so the id must fit a long.
            json.put("TID", info.getId());
            json.put("URL", info.getPostUrl());
            json.put("TITLE", info.getTitle());
            json.put("POSITION", position);
        } catch (JSONException e) {
            // only thrown for non-finite numbers, which these values are not
        }
        return json.toString();
    }

    /** The page position stored in the extra, 0 when there is none. */
    public int getCurrentPosition() {
        JSONObject json = readExtra();
        // optInt also gives 0 when POSITION is missing or not a number.
        return json == null ? 0 : json.optInt("POSITION");
    }

    public int getThreadIndex() {
        return getCurrentPosition();
    }

    /**
     * The thread the draft was written on at the given position, or null when the extra holds no
     * thread for that position.
     */
    public ThreadInfo getThreadInfo(int position) {
        JSONObject json = readExtra();
        // A thread is returned only for the exact position it was written at.
        if (json == null || json.optInt("POSITION") != position) {
            return null;
        }
        ThreadInfo info = new ThreadInfo();
        info.tid = json.optLong("TID");
        // A missing key gives null here rather than an empty string.
        info.url = json.optString("URL", null);
        info.title = json.optString("TITLE", null);
        return info;
    }

    public ThreadData getThreadData(int index) {
        ThreadInfo info = getThreadInfo(index);
        if (info == null) {
            return null;
        }
        ThreadData data = new ThreadData();
        data.id = info.tid;
        data.url = info.url;
        data.title = info.title;
        return data;
    }

    private JSONObject readExtra() {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            return new JSONObject(extra);
        } catch (JSONException e) {
            // An extra that is not valid JSON counts as no extra.
            return null;
        }
    }

    public List<AttachmentInfo> getPictures() {
        // Returns new copies each time; changing the returned list does not change the draft.
        return toAttachmentInfos(pictures);
    }

    public void setPictures(List<AttachmentInfo> pictures) {
        this.pictures = toDraftAttachments(pictures);
    }

    public List<AttachmentInfo> getAttachments() {
        return toAttachmentInfos(attachments);
    }

    public void setAttachments(List<AttachmentInfo> attachments) {
        this.attachments = toDraftAttachments(attachments);
    }

    private static List<AttachmentInfo> toAttachmentInfos(List<DraftAttachment> list) {
        List<AttachmentInfo> infos = new ArrayList<AttachmentInfo>(list.size());
        for (DraftAttachment attachment : list) {
            infos.add(new AttachmentInfo(attachment));
        }
        return infos;
    }

    private static List<DraftAttachment> toDraftAttachments(List<AttachmentInfo> infos) {
        List<DraftAttachment> list = new ArrayList<DraftAttachment>(infos.size());
        for (AttachmentInfo info : infos) {
            list.add(new DraftAttachment(info));
        }
        return list;
    }

    /**
     * One image row per distinct "[path]" tag of the content whose file exists (the tags
     * ImageEditText.findTags finds), carrying this draft's id and no uploaded uri yet.
     */
    public List<DraftImage> getImages() {
        // Keeps the first-seen order and drops repeated paths.
        Set<String> paths = new LinkedHashSet<String>();
        if (content != null) {
            int start = content.indexOf('[');
            while (start >= 0) {
                // An unclosed "[" ends the scan. A nested one such as "[a[b]" yields the path
                // "a[b".
                int end = content.indexOf(']', start + 1);
                if (end < 0) {
                    break;
                }
                String path = content.substring(start + 1, end);
                // Checks the disk for each tag; missing files are skipped.
                if (new File(path).exists()) {
                    paths.add(path);
                }
                start = content.indexOf('[', end + 1);
            }
        }
        List<DraftImage> images = new ArrayList<DraftImage>(paths.size());
        for (String path : paths) {
            DraftImage image = new DraftImage();
            // Copies the id as it is now, so call this after the draft has its id.
            image.setDraftId(id);
            image.setPath(path);
            images.add(image);
        }
        return images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, forum id, subject id, comment id, reply user name, title, content, type, read
     * flag, update time, extra, then the pictures and the attachments (each a count followed by
     * path, file name, title and type per item). The checked state is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(forumId);
        dest.writeString(subjectId);
        dest.writeString(commentId);
        dest.writeString(replyUserName);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(type);
        dest.writeInt(read);
        dest.writeLong(updateTime);
        dest.writeString(extra);
        writeAttachments(dest, pictures);
        writeAttachments(dest, attachments);
    }

    /**
     * Writes the count first, then four fields per item. This must mirror readAttachments exactly.
     */
    private static void writeAttachments(Parcel dest, List<DraftAttachment> list) {
        dest.writeInt(list.size());
        for (DraftAttachment attachment : list) {
            dest.writeString(attachment.path);
            dest.writeString(attachment.fileName);
            dest.writeString(attachment.title);
            dest.writeInt(attachment.type);
        }
    }

    private static void readAttachments(Parcel source, List<DraftAttachment> list) {
        int count = source.readInt();
        // A count of 0 or less reads no items.
        for (int i = 0; i < count; i++) {
            DraftAttachment attachment = new DraftAttachment();
            attachment.path = source.readString();
            attachment.fileName = source.readString();
            attachment.title = source.readString();
            attachment.type = source.readInt();
            // Appends to the given list; the constructor passes the fields' empty lists.
            list.add(attachment);
        }
    }

    /**
     * A picture or file attached to a reply draft, kept by its local path.
     */
    public static class DraftAttachment {
        private String path;
        private String fileName;
        private String title;
        private int type;

        DraftAttachment() {
        }

        DraftAttachment(AttachmentInfo info) {
            this.path = info.getImgPath();
            this.fileName = info.getFileName();
            this.title = info.getTitle();
            this.type = info.getType();
        }

        public String getPath() {
            return path;
        }

        public String getFileName() {
            return fileName;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * The thread a reply draft was written on.
     */
    public static class ThreadInfo {
        public long tid;
        public String url;
        public String title;
    }

    /**
     * The same thread as ThreadInfo, for callers that name its id "id".
     */
    public static class ThreadData {
        public long id;
        public String url;
        public String title;
    }
}
