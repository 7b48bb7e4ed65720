package unnamed;

import android.content.Intent;

import com.aldevio.app.AldeVioService;

/**
 * Runs one start command of the service: the wrapped intent is handed to the service's
 * connectivity handling, which acts only on a connectivity change.
 */
public class StartCommandTask implements Runnable {

    final AldeVioService service;
    final int optType;
    final Intent intent;

    public StartCommandTask(AldeVioService service, int optType, Intent intent) {
        this.service = service;
        this.optType = optType;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Each command is logged with its type and intent before it is handled.
        Logger.verbose("AldeVioService command " + optType + " " + intent);
        AldeVioService.handleConnectivityChange(service, service, intent);
    }
}
