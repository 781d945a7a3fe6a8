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
     * @return true if the brokers serve the editor
     */
    protected boolean isEditor() {
        return mKBrokerManager.isEditor();
    }

    /**
     * @return true while the editor shows sample data
     */
    protected boolean isPreview() {
        return mKBrokerManager.isEditor();
    }

    /**
     * @return true while the screen is on
     */
    protected boolean isVisible() {
        return mKBrokerManager.isVisible();
    }

    /**
     * Returns whether an update is required, see {@link #onUpdate(UpdateFlags, boolean)}.
     * @param command Command that triggered the update
     * @param force if true force
     * @return true if update should take place
     */
    public boolean needsUpdate(UpdateFlags command, boolean force) {
        return onUpdate(command, force);
    }

    /**
     * Compute if a broker requires an update
     * @param command Command sent to update
     * @param force if true force the update
     * @return true if update is required
     */
    protected boolean onUpdate(UpdateFlags command, boolean force) {
        return false;
    }

    /**
     * Lifecycle callback implemented by each broker.
     */
    protected void onStart() {
    }

    /**
     * Lifecycle callback implemented by each broker.
     */
    protected void onRefresh(boolean full) {
    }

    /**
     * Lifecycle callback: the broker manager became active or inactive (screen on/off, editor
     * shown or hidden).
     */
    protected void onActiveChanged(boolean active) {
    }

    /**
     * Lifecycle callback: the broker is released and must free what it holds.
     */
    protected void onRelease() {
    }

    /**
     * Requests a content update.
     * @param command Command that should be processed during update.
     */
    protected final void requestUpdate(UpdateFlags command) {
        ContentManager.getInstance().updateContent(command);
    }

    /**
     * Tells the manager that data of this broker changed, so what uses it is drawn again.
     */
    protected final void notifyUpdate(UpdateFlags flags) {
        mKBrokerManager.requestDrawUpdate(flags, 0);
    }

    protected final void requestDrawUpdate(UpdateFlags flags, long delay) {
        mKBrokerManager.requestDrawUpdate(flags, delay);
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
    protected void onRegisterFilters(IntentFilter screenFilter, IntentFilter defaultFilter) {
        // Do nothing
    }
}
