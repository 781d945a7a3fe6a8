/*
 * Task-queue supplier that, when asked for its value, runs CoreService.executeCallback with the
 * stored service and callback and returns whatever that call produces.
 */
package org.lansaza.lib.services;

import org.lansaza.lib.taskqueue.TaskSupplier;

public final class CoreServiceTask implements TaskSupplier {

    public final CoreService service;

    public final CoreService.CoreServiceCallback listener;

    public CoreServiceTask(CoreService service, CoreService.CoreServiceCallback listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public final Object get() {
        return CoreService.executeCallback(service, listener);
    }

}
