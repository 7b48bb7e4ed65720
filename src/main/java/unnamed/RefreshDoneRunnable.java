/*
 * Completes the pull-to-refresh once loading is done; RefreshLoadRunnable posts it to the
 * activity.
 */
package unnamed;

class RefreshDoneRunnable implements Runnable {

    final RefreshLoadRunnable runner;
    RefreshDoneRunnable(RefreshLoadRunnable runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        runner.listener.onRefreshComplete();
    }
}
