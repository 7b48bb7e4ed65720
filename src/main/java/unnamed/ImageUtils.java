package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.aldevio.app.BBSApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file helpers for uploads.
 */
public class ImageUtils {
    private static final int UPLOAD_QUALITY = 80;

    /**
     * Writes the bitmap as a JPEG into a new file in the app's cache folder and returns that file.
     */
    public static File compressToFile(Bitmap bitmap) throws IOException {
        File dir = BBSApplication.getAppInstance().getCacheDir();
        File file = File.createTempFile("upload", ".jpg", dir);
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out)) {
                throw new IOException("can't compress " + file);
            }
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Width and height of the image file at path, read without decoding its pixels; -1 each when
     * it is no image.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[] {options.outWidth, options.outHeight};
    }
}
