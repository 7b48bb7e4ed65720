/*
 * A DownloadStatus that starts with state 2 and progress 100 and adds a retry count fixed at
 * construction.
 */
package unnamed;

/**
 * 带重试次数的下载状态
 */
public class RetryPolicy extends DownloadStatus {
    private int retries;

    public RetryPolicy() {
        setState(2);
        setProgress(100);
    }

    public RetryPolicy(int retries) {
        this();
        this.retries = retries;
    }
    
    public int getRetryCount() {
        return retries;
    }
}
