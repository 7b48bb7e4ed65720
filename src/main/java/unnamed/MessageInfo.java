/*
 * Plain data object for one contact message as read into the app. All fields are strings except
 * contactType and messageRead, which are ints.
 */
package unnamed;

/**
 * 联系人消息对象
 */
public class MessageInfo {

    private String contactId;
    private String userName;
    private String userId;
    private String userIconUrl;
    private String contactSummary;
    private String contactDate;
    private String contactContent;
    private int contactType;
    /**
     * Kept as the raw int from the source. Only isMessageRead turns it into a boolean.
     */
    private int messageRead;

    private String contactTag;

    /**
     * No-arg constructor: strings start null and ints start 0, so isMessageRead is false until a 1
     * is set.
     */
    public MessageInfo() {
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String mContactId) {
        this.contactId = mContactId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String mUserName) {
        this.userName = mUserName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String mUserId) {
        this.userId = mUserId;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String mUserIconUrl) {
        this.userIconUrl = mUserIconUrl;
    }

    public String getContactDate() {
        return contactDate;
    }

    public void setContactDate(String mContactDate) {
        this.contactDate = mContactDate;
    }

    public String getContactContent() {
        return contactContent;
    }

    public void setContactContent(String mContactContent) {
        this.contactContent = mContactContent;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int mContactType) {
        this.contactType = mContactType;
    }

    /**
     * True only when the stored value is exactly 1. Any other value, such as 0 or 2, reads as
     * unread.
     */
    public boolean isMessageRead() {
        return messageRead == 1;
    }

    /**
     * Takes the raw int, not a boolean, so callers pass 1 for read and any other value for unread.
     */
    public void setMessageRead(int mMessageRead) {
        this.messageRead = mMessageRead;
    }

    public String getContactTag() {
        return contactTag;
    }

    public void setContactTag(String mContactTag) {
        this.contactTag = mContactTag;
    }

    public String getContactSummary() {
        return contactSummary;
    }

    public void setContactSummary(String mContactSummary) {
        this.contactSummary = mContactSummary;
    }

    /**
     * The output leaves out contactSummary and contactTag, and prints messageRead as its raw int
     * rather than the isMessageRead result.
     */
    @Override
    public String toString() {
        return "MessageInfo [mContactId=" + contactId + ", mUserName=" + userName
                + ", mUserId=" + userId + ", mUserIconUrl=" + userIconUrl 
                + ", mContactDate=" + contactDate + ", mContactContent=" + contactContent
                + ", mContactType=" + contactType + ", mMessageRead=" + messageRead + "]";
    }


}
