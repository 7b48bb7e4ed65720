/*
 * Contract for a payload cache that can be saved with timing values, checked for existence and
 * expiry, deleted and read.
 */
package unnamed;

public interface CacheStore {

    boolean save(long firstSavedAt, long interval, String payload);

    boolean exists();

    boolean isExpired();

    boolean delete();

    String getCacheData();

}
