/*
 * Keeps the app's own update as one process-wide object. DownloadStatus supplies the sizes and
 * state, and this class adds version codes, the download address, the apk path and the silent and
 * auto-install switches. Callers fill it through setters, then ask isUpdateAvailable and
 * isResumable, which read only those stored fields.
 */
package unnamed;

import android.text.TextUtils;

public class AppConfig extends DownloadStatus {

    private boolean downloadSilent;
    /**
     * Starts true, so installing after download stays on until a caller turns it off.
     */
    private boolean autoInstall = true;

    private int newVersionCode;
    private int oldVersionCode;

    private String forumName = "示例社区";

    private String description;
    private String versionName;

    private String url;
    private String apkPath;

    public boolean isDownloadSilent() {
        return downloadSilent;
    }

    public void setDownloadSilent(boolean downloadSilent) {
        this.downloadSilent = downloadSilent;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Made lazily by getInstance, and the constructor is private, so this is the one instance
     * handed out.
     */
    private static AppConfig instance;

    private AppConfig() {
        // The instance begins with progress 1 rather than DownloadStatus's default of 0.
        setProgress(1);
    }

    /**
     * Synchronized so that two threads asking at once cannot each build their own instance.
     */
    public static synchronized AppConfig getInstance() {
        if (null == instance) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setOldVersionCode(int oldVersionCode) {
        this.oldVersionCode = oldVersionCode;
    }

    public int getNewVersionCode() {
        return newVersionCode;
    }

    public void setNewVersionCode(int newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Download progress reaches the notification only through the listeners, which a silent
     * download does not tell.
     */
    public void setShowNotification(boolean show) {
        setDownloadSilent(!show);
    }

    /**
     * True when part of the apk is already downloaded, so the download goes on from there.
     */
    public boolean isResumable() {
        // Example: currentSize 300 of appSize 1000 gives true, while 0 bytes or all 1000 bytes
        // gives false.
        return currentSize > 0 && currentSize < appSize;
    }

    /**
     * 是否有更新可用
     */
    public boolean isUpdateAvailable() {
        // All three must hold. For example, new code 12 over old code 11, with a url and appSize
        // 5000, gives true; an equal code, a null url or a zero size each give false.
        return newVersionCode > oldVersionCode && url != null && appSize > 0;
    }

    public boolean isVersionNameEmpty() {
        return TextUtils.isEmpty(getVersionName());
    }

    /**
     * The update's notification id, always this fixed value.
     */
    @Override
    public int getId() {
        return -254;
    }

    @Override
    public String toString() {
        return "AppUpdateInfo [oldVersionCode=" + oldVersionCode + ", newVersionCode=" + newVersionCode + ", appSize="
                + appSize + ", apkPath=" + apkPath + ", url=" + url + ", state=" + state + ", currentSize="
                + currentSize + ", appName=" + forumName + ", description=" + description + ", versionName="
                + versionName + ", downloadSilent=" + downloadSilent + ", autoInstall="
                + autoInstall + "]";
    }

}
