/*
 * Holds an expiry time, a retry count, an enabled flag and a key, all fixed by the constructor.
 * There are no setters, and only key is visible to subclasses.
 */
package unnamed;

public class ExpiringItem  {
    private boolean enabled = true;
    private long expireTime;
    private int retryCount;
    protected String key;

    /**
     * The enable argument always overrides the field's default of true.
     */
    public ExpiringItem(final long expiredTime,
            final int count,
            final boolean enable,
            final String key) {
        this.expireTime = expiredTime;
        this.retryCount = count;
        this.enabled = enable;
        this.key = key;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
