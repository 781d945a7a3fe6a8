/*
 * Receives the Boolean from PackageAllowedCallable and passes it, with its package, to
 * setPlaybackTarget, which acts only when the value is true.
 */
package org.lansaza.lib.music;

import io.reactivex.rxjava3.functions.Consumer;

public final class PackageAllowedConsumer implements Consumer {
    public final String packageName;
    public final NotificationService service;

    @Override
    public final void accept(Object obj) throws Throwable {
        this.service.setPlaybackTarget(this.packageName, (Boolean) obj);
    }

    public PackageAllowedConsumer(NotificationService notificationService, String str) {
        this.service = notificationService;
        this.packageName = str;
    }
}
