/*
 * Starts the APK download only when ApkDownloader reports enough space; otherwise it does nothing.
 */
package unnamed;

class UpdateCheckTask implements Runnable {

    final MarketUpdateClickListener listener;

    UpdateCheckTask(MarketUpdateClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void run() {
        if (ApkDownloader.getInstance(listener.activity.getApplicationContext()).hasEnoughSpace(true)) {
            ApkDownloader.getInstance(listener.activity).startDownload();
        }
    }
}
