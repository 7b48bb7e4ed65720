package unnamed;

import android.app.Service;

/**
 * Stops the service for one start request once the task of that request has run.
 */
public class StopServiceCallback implements TaskCallback {

    final Service service;
    final int startId;

    public StopServiceCallback(Service service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    @Override
    public void onComplete() {
        // stopSelf(startId) stops the service only if startId is its latest start request, so a
        // newer command keeps it running.
        service.stopSelf(startId);
    }
}
