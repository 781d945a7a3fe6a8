/*
 * Implements KContext by forwarding each call unchanged to the KContext given at construction. A
 * subclass that overrides some methods keeps the rest forwarded. It holds no state beyond the
 * delegate.
 */
package org.lansaza.lib;

import android.content.Context;

import org.joda.time.DateTime;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.KBroker;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;

/**
 * 渲染上下文包装器
 */
public class KContextWrapper implements KContext {
    /**
     * Set once in the constructor. A null delegate is not checked and fails with
     * NullPointerException on the first forwarded call.
     */
    private final KContext delegate;

    public KContextWrapper(KContext delegate) {
        this.delegate = delegate;
    }

    @Override
    public Context getAppContext() {
        return delegate.getAppContext();
    }

    @Override
    public DateTime getDateTime() {
        return delegate.getDateTime();
    }

    @Override
    public RenderInfo getRenderInfo() {
        return delegate.getRenderInfo();
    }

    @Override
    public boolean isEditor() {
        return delegate.isEditor();
    }

    @Override
    public KFileManager getFileManager() {
        return delegate.getFileManager();
    }

    @Override
    public LocationData getLocation() {
        return delegate.getLocation();
    }

    @Override
    public GlobalsContext getGlobalsContext() {
        return delegate.getGlobalsContext();
    }

    @Override
    public RenderModule getRenderModule(String moduleId) {
        return delegate.getRenderModule(moduleId);
    }

    @Override
    public KBroker getBroker(BrokerType type) {
        return delegate.getBroker(type);
    }

    @Override
    public double kpiToPixels(double kpi) {
        return delegate.kpiToPixels(kpi);
    }
}
