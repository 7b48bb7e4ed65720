/*
 * Keeps drawables in memory in two sizes, each with a key map and a recent-use queue. The maps
 * hold weak references, so a lookup returns null once the drawable has been collected. The queues,
 * sized 100 and 10, are filled only by addLarge and addSmall. clearAll empties both queues and
 * both maps.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 用来保存图片的内存Cache
 */
public class DrawableCache {
    public final static Map largeMap = new HashMap(100);
    public final static Map smallMap = new HashMap(10);
    private final static LruDrawableCache largeCache = new LruDrawableCache(100);
    private final static LruDrawableCache smallCache = new LruDrawableCache(10);
    
    public static void clearAll(){
        // Each pair is cleared under its queue's lock, the same lock addLarge and addSmall use.
        synchronized (largeCache) {
            largeCache.clear();
            largeMap.clear();
        }
        synchronized (smallCache) {
            smallCache.clear();
            smallMap.clear();
        }
    }
  //=================大图片 缓存=========================================
  public static void putLarge(Object key, Drawable drawable){
        largeMap.put(key, new WeakReference(drawable));          
  }
    
    public static Drawable getLarge(Object key){
        // A missing key and a collected drawable both give null.
        WeakReference wr = (WeakReference)largeMap.get(key);
        return wr!=null?(Drawable)wr.get():null;
    }
    
    public static void addLarge(Drawable drawable){
        synchronized (largeCache) {
            largeCache.addLatest(drawable);            
        }
    }    
    
  //=================小图片  缓存=========================================
  public static void putSmall(Object key, Drawable drawable){
        smallMap.put(key, new WeakReference(drawable));          
  }	
	
	public static Drawable getSmall(Object key){
	    WeakReference wr = (WeakReference)smallMap.get(key);
	    return wr!=null?(Drawable)wr.get():null;
	}
	
    public static void addSmall(Drawable drawable){
        synchronized (smallCache) {
            smallCache.addLatest(drawable);            
        }
    }	
}
