package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Uris for the ad SDK's own files; they are only opened inside this app, so a file Uri serves.
 */
public class FileProviderUtil {

    public static Uri getUriForFile(Context context, File file) {
        // The result is a plain file Uri, with no content provider involved.
        return Uri.fromFile(file);
    }
}
