package unnamed;

/*package*/ class SilentDownloadRunnable implements Runnable {
    final SplashLoadRunnable owner;

    SilentDownloadRunnable(SplashLoadRunnable owner) {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        Logger.error("along silent downloading...");
        AppConfig.getInstance().setSilentMode(true);
        AppConfig.getInstance().setDownloading(false);
        ApkDownloader.getInstance(owner.activity.getApplicationContext()).startDownload();
    }
}
