package unnamed;

/**
 * A row of the download history page (DownLoadHistory), which lists blank test rows.
 */
public class DownloadHistoryItem {
}
