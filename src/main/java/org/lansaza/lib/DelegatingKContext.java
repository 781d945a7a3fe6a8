/*
 * Wraps another KContext and passes each call straight to it, returning its result unchanged, so
 * callers see the same preset, modules, location, brokers and time as the wrapped context. The one
 * difference is onFinish, which on the wrapper leaves the wrapped context untouched, so the owner
 * of that context still decides when it finishes.
 */
package org.lansaza.lib;

import android.content.Context;

import org.joda.time.DateTime;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.BaseBroker;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;

/**
 * KContext that forwards every call to a wrapped KContext, except {@link #onFinish()} which does nothing.
 */
public class DelegatingKContext implements KContext {

    private final KContext wrapped;

    /**
     * No null check is made; a null delegate fails with NullPointerException on the first
     * forwarded call.
     */
    public DelegatingKContext(KContext delegate) {
        this.wrapped = delegate;
    }


    @Override
    public Preset getPresetInfo() {
        return wrapped.getPresetInfo();
    }

    @Override
    public Context getAppContext() {
        return wrapped.getAppContext();
    }

    @Override
    public double scaleValue(double value) {
        return wrapped.scaleValue(value);
    }

    @Override
    public RenderModule getModule(String id) {
        return wrapped.getModule(id);
    }

    @Override
    public GlobalsContext getGlobalsContext() {
        return wrapped.getGlobalsContext();
    }

    @Override
    public LocationData getLocation() {
        return wrapped.getLocation();
    }

    @Override
    public boolean isPreview() {
        return wrapped.isPreview();
    }

    @Override
    public BaseBroker getBroker(BrokerType brokerType) {
        return wrapped.getBroker(brokerType);
    }

    @Override
    public RenderInfo getRenderInfo() {
        return wrapped.getRenderInfo();
    }

    @Override
    public void onFinish() {

    }

    /**
     * getNow is forwarded as well, so the wrapper and the wrapped context report the same time.
     */
    @Override
    public DateTime getNow() {
        return wrapped.getNow();
    }
}
