/*
 * Holds the state of one download: sizes, a state code, progress, a name, a notification id and a
 * type. Subclasses such as AppConfig read the protected fields directly and may override getId.
 */
package unnamed;

public class DownloadStatus {

    // app大小
    protected int appSize;
    // 当前下载大小
    protected int currentSize;

    // 资源名称
    protected String appName = "示例应用";

    /**
     * An integer code set through setState; no values are checked here.
     */
    protected int state;

    /**
     * Stored as given; nothing here derives it from currentSize and appSize.
     */
    private int progress;
    private int total;

    // 通知id
    protected int id;
    // 2: a download other than the app's own update
    protected int type;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
    
    public String getAppName() {
        return appName;
    }

    public int getAppSize() {
        return appSize;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public int getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the same value as getAppSize.
     */
    public int getTotalSize() {
        return appSize;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setState(int state) {
        this.state = state;
    }

}
