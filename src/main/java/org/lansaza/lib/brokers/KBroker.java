/*
 * Base class for brokers. Each broker reaches its context, editor flag, visibility and draw
 * requests only through the KBrokerManager given at construction. Receiver registration, intent
 * handling and updates are hooks that do nothing by default. update just forwards to onUpdate.
 */
package org.lansaza.lib.brokers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.KUpdateFlags;

public abstract class KBroker {

    private final KBrokerManager mKBrokerManager;

    protected KBroker(KBrokerManager kBrokerManager) {
        mKBrokerManager = kBrokerManager;
    }

    /**
     * Called once by the manager when the broker is created, before it is stored; both filters are
     * shared by all brokers.
     */
    protected void registerReceivers(@NonNull IntentFilter fgFilter,
                                  @NonNull IntentFilter bgFilter) {
    }

    protected void onReceive(@NonNull KUpdateFlags updatedFlags,
                             @NonNull Intent intent) {
    }

    protected abstract void onVisibilityChanged(boolean visible);
    protected abstract void onDestroy();

    protected boolean isEditor() {
        return mKBrokerManager.isEditor();
    }

    public boolean update(@NonNull KUpdateFlags updatedFlags, boolean force) {
        return onUpdate(updatedFlags, force);
    }

    protected boolean onUpdate(@NonNull KUpdateFlags flags, boolean force) {
        // Returning false means nothing was updated, so the manager logs no timing for this
        // broker.
        return false;
    }

    /**
     * Synchronizes on the broker and then calls the manager's synchronized method, which merges
     * the flags into one delayed request.
     */
    protected final synchronized void requestDrawUpdate(@NonNull KUpdateFlags flags,
                                                        long delay) {
        mKBrokerManager.requestDrawUpdate(flags, delay);
    }

    protected Context getContext() {
        return mKBrokerManager.getContext();
    }

    protected KConfig getKConfig() {
        return KConfig.getInstance(getContext());
    }

    protected boolean isVisible() {
        return mKBrokerManager.isVisible();
    }

}
