package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads local image files into ImageViews, scaled down to the requested size, on a small pool of
 * threads, and keeps the decoded bitmaps in a memory cache. With LIFO the newest request runs
 * first, so the rows just scrolled into view load before the ones scrolled past.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private LruCache<String, Bitmap> memoryCache;
    private ThreadPoolExecutor executor;
    private Handler uiHandler;
    /**
     * Listener to the key it waits for; a later load or a cancel replaces or drops the entry.
     */
    private final Map<DrawableLoadListener, Object> waiting = new HashMap<DrawableLoadListener, Object>();

    private ImageLoader(int threadCount, QueueType type) {
        // An eighth of the heap for decoded bitmaps, counted in bytes.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        LinkedBlockingDeque<Runnable> queue;
        if (type == QueueType.LIFO) {
            queue = new LinkedBlockingDeque<Runnable>() {
                @Override
                public boolean offer(Runnable task) {
                    return offerFirst(task);
                }
            };
        } else {
            queue = new LinkedBlockingDeque<Runnable>();
        }
        executor = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue);
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The icon stored under the name (see StoragePaths.getIconPathOrDefault), from the memory cache
     * of large or of small icons, or else read from its file into that cache; null when there is
     * no such file.
     */
    public static Drawable getCachedDrawable(Context context, String name, boolean large) {
        Drawable drawable = large ? DrawableCache.getLarge(name) : DrawableCache.getSmall(name);
        if (drawable == null) {
            String path = StoragePaths.getIconPathOrDefault(context, name);
            Bitmap bitmap = path == null || !new File(path).exists() ? null : BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                if (large) {
                    DrawableCache.putLarge(name, drawable);
                } else {
                    DrawableCache.putSmall(name, drawable);
                }
            }
        }
        return drawable;
    }

    /**
     * Downloads the icon at the URL into the file stored under the name, then reads it as
     * getCachedDrawable does; null when it cannot be had. Runs on the calling thread, which must
     * not be the UI thread.
     */
    public static Drawable loadDrawable(Context context, String name, String url, boolean large) {
        String path = StoragePaths.getIconPath(context, name);
        if (path == null || url == null) {
            return null;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Logger.error(e);
            new File(path).delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
        return getCachedDrawable(context, name, large);
    }

    /**
     * The first caller's thread count and queue order are kept for the life of the process.
     */
    public static synchronized ImageLoader getInstance(int threadCount, QueueType type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    /**
     * The loader the list rows share: three threads, newest request first.
     */
    public static ImageLoader getInstance(Context context) {
        return getInstance(3, QueueType.LIFO);
    }

    /**
     * Starts a request for one image from a url, see ImageRequest.
     */
    public static ImageRequest with(Context context) {
        return new ImageRequest(context);
    }

    /**
     * Hands the listener its drawable for the key: at once when getDrawable has it in memory,
     * otherwise from loadInBackground on a loader thread, then onLoadComplete on the UI thread
     * unless the listener was cancelled or moved to another key in the meantime. Call on the UI
     * thread.
     */
    public void load(final Object key, final DrawableLoadListener listener) {
        if (key == null || listener == null) {
            return;
        }
        Drawable cached = listener.getDrawable(key);
        if (cached != null) {
            listener.onLoadComplete(key, cached);
            return;
        }
        if (!listener.isValid(key)) {
            return;
        }
        synchronized (waiting) {
            waiting.put(listener, key);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isWaiting(listener, key)) {
                    return;
                }
                final Drawable drawable = listener.loadInBackground(key);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean wanted;
                        synchronized (waiting) {
                            wanted = isWaiting(listener, key);
                            if (wanted) {
                                waiting.remove(listener);
                            }
                        }
                        if (wanted && drawable != null) {
                            listener.onLoadComplete(key, drawable);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops the listener's pending load of the key, if it still waits for that key.
     */
    public void cancel(Object key, DrawableLoadListener listener) {
        synchronized (waiting) {
            if (isWaiting(listener, key)) {
                waiting.remove(listener);
            }
        }
    }

    private boolean isWaiting(DrawableLoadListener listener, Object key) {
        synchronized (waiting) {
            return key != null && key.equals(waiting.get(listener));
        }
    }

    /**
     * Shows the file at path in imageView. The view remembers the last path asked for, so a
     * recycled row never shows a bitmap that finished loading for its previous item.
     */
    public void displayImage(final String path, final ImageView imageView, final int width, final int height) {
        imageView.setTag(path);
        Bitmap cached = path == null ? null : memoryCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (path == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeFile(path, width, height);
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(path, bitmap);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes with the largest whole sample size that keeps both sides at least the requested size,
     * e.g. 4000x3000 for 300x300 gives 10.
     */
    private static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0 && options.outWidth > 0 && options.outHeight > 0) {
            sample = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
