/*
 * Callbacks that ApkDownloader's notify methods call on each registered listener: one call per
 * state change and one per written chunk.
 */
package unnamed;

public interface DownloadListener
{
	public void onStatusChanged(DownloadStatus status);
	
	public void onProgress(DownloadStatus status);
	
}
