/*
 * Scan-completion callback that ignores the result, for callers that need a listener object.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class NoOpScanListener implements MediaScannerConnection.OnScanCompletedListener {

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}
}
