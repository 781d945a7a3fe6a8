package org.lansaza.lib.service;

import android.content.Context;

import org.lansaza.config.ServiceConfig;
import org.lansaza.lib.KLog;

/**
 * Logs whether the calling service is running; the service calls it when it is created and
 * destroyed.
 */
public final class ServiceState {
    private static final String TAG = KLog.tagFor(ServiceState.class);

    private ServiceState() {
    }

    /**
     * @param service the service whose state is refreshed
     */
    public static void update(Context service) {
        boolean running = ServiceConfig.isServiceRunning(service, service.getClass());
        KLog.debug(TAG, "%s running: %s", service.getClass().getSimpleName(), running);
    }
}
