/*
 * Wraps the service's package-setting lookup in a Callable, so the check can run inside an Rx
 * Single; the Boolean result is returned as a plain Object.
 */
package org.lansaza.lib.music;

import java.util.concurrent.Callable;

public final class PackageAllowedCallable implements Callable {
    public final String packageName;
    public final NotificationService service;

    public PackageAllowedCallable(NotificationService notificationService, String str) {
        this.service = notificationService;
        this.packageName = str;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        return this.service.isPackageAllowed(this.packageName);
    }
}
