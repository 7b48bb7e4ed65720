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
        AppConfig.getInstance().setDownloadSilent(true);
        AppConfig.getInstance().setAutoInstall(false);
        ApkDownloader.getInstance(owner.activity.getApplicationContext()).startDownload();
    }
}
