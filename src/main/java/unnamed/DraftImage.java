/*
 * Holds one image attached to a draft as a mutable bean: a key and value pair, an int type, a file
 * path, a uri string and the owning draft's id. Every field defaults to null or 0 until it is set,
 * and none is checked or derived.
 */
package unnamed;

public class DraftImage {
    private String key;
    private String value;

    private int type;

    private String path;
    private String uri;
    private int draftId;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getDraftId() {
        return draftId;
    }

    public void setDraftId(int draftId) {
        this.draftId = draftId;
    }
}
