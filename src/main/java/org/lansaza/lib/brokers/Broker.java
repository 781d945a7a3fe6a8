package org.lansaza.lib.brokers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.lansaza.lib.AppSettings;
import org.lansaza.lib.ContentManager;
import org.lansaza.lib.UpdateFlags;

/**
 * Base class for brokers
 */
public abstract class Broker {

    private final BrokerManager mKBrokerManager;

    protected Broker(BrokerManager mgr) {
        mKBrokerManager = mgr;
    }

    /**
     * Return a {@link Broker} instance that match the type.
     * @param type Type to return
     * @return instance of {@link Broker}
     */
    protected Broker getBroker(BrokerType type) {
        return mKBrokerManager.getBroker(type);
    }

    /**
     * Return current application context.
     *
     * @return Application instance
     */
    protected Context getContext() {
        return mKBrokerManager.getContext();
    }

    /**
     * Return application settings.
     *
     * @return AppSettings instance
     */
    protected AppSettings getSettings() {
        return AppSettings.getInstance(getContext());
    }

    /**
     * Returns current runtime state
     * @return true if active
     */
    protected boolean isActive() {
        return mKBrokerManager.isActive();
    }

    /**
     * Returns current runtime state
     * @return true if paused state
     */
    protected boolean isPaused() {
        return mKBrokerManager.isPaused();
    }

    /**
     * Returns whether an update is required, see {@link #shouldUpdate(UpdateFlags, boolean)}.
     * @param command Command that triggered the update
     * @param force if true force
     * @return true if update should take place
     */
    public boolean needsUpdate(UpdateFlags command, boolean force) {
        return shouldUpdate(command, force);
    }

    /**
     * Compute if a broker requires an update
     * @param command Command sent to update
     * @param force if true force the update
     * @return true if update is required
     */
    protected boolean shouldUpdate(UpdateFlags command, boolean force) {
        return false;
    }

    /**
     * Lifecycle callback implemented by each broker.
     */
    protected abstract void onStart();

    /**
     * Lifecycle callback implemented by each broker.
     */
    protected abstract void onReset(boolean full);

    /**
     * Requests a content update.
     * @param command Command that should be processed during update.
     */
    protected final void requestUpdate(UpdateFlags command) {
        ContentManager.getInstance().updateContent(command);
    }

    /**
     * Called when an intent is received for the given flags.
     * @param command Event filter
     * @param intent Intent received
     */
    protected void onIntentReceived(UpdateFlags command, Intent intent) {
        // Do nothing
    }

    /**
     * Register the intent filters used by this broker, can be left unimplemented.
     * @param screenFilter first filter
     * @param defaultFilter second filter
     */
    protected void registerIntentFilters(IntentFilter screenFilter, IntentFilter defaultFilter) {
        // Do nothing
    }
}
