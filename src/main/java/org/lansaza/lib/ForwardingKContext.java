/*
 * Wraps one KContext and answers each query from it, letting a subclass change selected results
 * while the rest stay the delegate's. Invalidation through the wrapper stops here and is not
 * passed on.
 */
package org.lansaza.lib;

import android.content.Context;

import org.joda.time.DateTime;
import org.lansaza.lib.brokers.Broker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;

/**
 * Passes every KContext call to the wrapped delegate except invalidate. Subclasses override only
 * the calls they need to change.
 */
public class ForwardingKContext implements KContext {
    /**
     * Set once in the constructor and read by every forwarding call, so a null delegate makes
     * those calls throw NullPointerException.
     */
    private final KContext delegate;

    public ForwardingKContext(KContext delegate) {
        this.delegate = delegate;
    }

    @Override
    public ResourceLoader getPrefs() {
        return delegate.getPrefs();
    }

    @Override
    public Context getAppContext() {
        return delegate.getAppContext();
    }

    @Override
    public double scale(double input) {
        return delegate.scale(input);
    }

    /**
     * Left empty. Because delegate is private, a subclass that wants to forward invalidate has to
     * keep its own reference to the wrapped context.
     */
    @Override
    public void invalidate() {

    }

    @Override
    public RenderModule getModule(String id) {
        return delegate.getModule(id);
    }

    @Override
    public GlobalsContext getGlobalsContext() {
        return delegate.getGlobalsContext();
    }

    @Override
    public LocationData getLocation() {
        return delegate.getLocation();
    }

    @Override
    public boolean isEditor() {
        return delegate.isEditor();
    }

    @Override
    public Broker getBroker(BrokerType brokerType) {
        return delegate.getBroker(brokerType);
    }

    @Override
    public KContext.RenderInfo getRenderInfo() {
        return delegate.getRenderInfo();
    }

    @Override
    public DateTime getDateTime() {
        return delegate.getDateTime();
    }
}
