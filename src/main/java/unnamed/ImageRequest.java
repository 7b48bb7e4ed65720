package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One image to fetch from a url and decode as a bitmap, started with ImageLoader.with(context):
 * with(context).asBitmap().load(url).diskCacheStrategy(CacheStrategy.ALL).into(target). The fetch
 * runs on a background thread and the target gets the bitmap on the UI thread; a url that cannot
 * be fetched or decoded reaches the target not at all.
 */
public class ImageRequest {

    private final Context context;
    private String url;
    private CacheStrategy cacheStrategy;

    ImageRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    public ImageRequest asBitmap() {
        return this;
    }

    public ImageRequest load(String url) {
        this.url = url;
        return this;
    }

    public ImageRequest diskCacheStrategy(CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
        return this;
    }

    public void into(final SimpleImageTarget<Bitmap> target) {
        final String imageUrl = url;
        BackgroundTaskQueue.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(imageUrl);
                if (bitmap == null) {
                    Logger.warn("image not loaded: " + imageUrl);
                    return;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onResourceReady(bitmap, null);
                    }
                });
            }
        });
    }

    /**
     * With CacheStrategy.ALL the image is read from the cache file of its url when there is one,
     * and a fetched image is written there first.
     */
    private Bitmap fetch(String imageUrl) {
        if (imageUrl == null || imageUrl.length() == 0) {
            return null;
        }
        String cachePath = cacheStrategy == CacheStrategy.ALL
                ? StoragePaths.getCachedFilePath(context, Md5Utils.getMd5(imageUrl)) : null;
        if (cachePath != null && new File(cachePath).exists()) {
            Bitmap cached = BitmapFactory.decodeFile(cachePath);
            if (cached != null) {
                return cached;
            }
        }
        InputStream in = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            in = connection.getInputStream();
            if (cachePath == null) {
                return BitmapFactory.decodeStream(in);
            }
            if (!FileUtils.writeStream(in, cachePath, true)) {
                return null;
            }
            return BitmapFactory.decodeFile(cachePath);
        } catch (IOException e) {
            Logger.error(e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
