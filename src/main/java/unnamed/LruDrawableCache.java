/*
 * A queue of drawables whose size is fixed at construction; addLatest removes an item before
 * offering it, so a re-added item is held once, as the newest.
 */
package unnamed;

/**
 *  基于LRU（最近最少使用） 的缓存
 *  for Drawable
 */
class LruDrawableCache extends RingQueue {
    public LruDrawableCache(int cachingSize) {
        super(cachingSize);
    }
        
    public void addLatest(Object item){
        remove(item);
        offer(item);
    }
}
