/*
 * Matches cached image files for one URL: a name is accepted when its part before the last dot
 * equals the URL's String.hashCode in decimal.
 */
package unnamed;

import com.aldevio.ui.PostImagePreviewActivity;

import java.io.File;
import java.io.FilenameFilter;

public class HashFileFilter implements FilenameFilter {

    final PostImagePreviewActivity activity;
    final String url;

    public HashFileFilter(PostImagePreviewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public boolean accept(File dir, String filename) {
        String hash = url.hashCode() + "";
        // Names without a dot are rejected before substring runs; for "123.jpg" the base "123" is
        // compared, and a negative hash such as "-45" matches too.
        return filename.contains(".")
                && hash.equals(filename.substring(0, filename.lastIndexOf(".")));
    }

}
