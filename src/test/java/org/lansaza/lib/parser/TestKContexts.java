/*
 * Builds a KContext as a dynamic proxy, so tests need no real rendering host. The handler goes
 * through a fixed chain of checks on method name and return type, and the first match decides the
 * result. Each created proxy holds its own RenderInfo and a ResourceLoader built from that
 * RenderInfo's variant. All proxies share the fixed time NOW.
 */
package org.lansaza.lib.parser;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.KContext;
import org.lansaza.lib.ResourceLoader;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.render.RenderModule;

/**
 * A KContext for tests: the application context, a fixed time, the editor flag, the brokers of
 * the BrokerManager, the preset files of the render info's space and no globals. Default methods
 * run their own body.
 */
public final class TestKContexts {

    /**
     * Date-based test expectations, such as year 2024 and time 07:08:09, come from this value.
     */
    public static final DateTime NOW = new DateTime(2024, 5, 6, 7, 8, 9, DateTimeZone.UTC);

    private TestKContexts() {
    }

    public static KContext create(Context context) {
        // With no root supplier, getModule returns null.
        return create(context, null);
    }

    /** As create(context), with getModule giving the module that root supplies (the loaded root). */
    public static KContext create(Context context, Supplier<RenderModule> root) {
        // One RenderInfo per proxy, so the loader built from its variant matches what the
        // RenderInfo getter returns.
        KContext.RenderInfo info = new KContext.RenderInfo();
        ResourceLoader prefs = new ResourceLoader.Builder(context, info.getVariant()).build();
        return (KContext) Proxy.newProxyInstance(KContext.class.getClassLoader(), new Class<?>[]{KContext.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if (method.isDefault()) {
                        // Default methods run first; their bodies call back into this proxy for
                        // any abstract methods they use.
                        return InvocationHandler.invokeDefault(proxy, method, args);
                    } else if (name.equals("toString")) {
                        return "TestKContext";
                    } else if (name.equals("hashCode")) {
                        // hashCode and equals use identity, so each proxy equals only itself.
                        return System.identityHashCode(proxy);
                    } else if (name.equals("equals")) {
                        return proxy == args[0];
                    } else if (Context.class.isAssignableFrom(type)) {
                        return context;
                    } else if (type == DateTime.class) {
                        return NOW;
                    } else if (name.startsWith("getBroker")) {
                        // Any method whose name starts with getBroker must take a BrokerType as
                        // its first argument, or the cast throws.
                        return BrokerManager.getInstance(context).getBroker((BrokerType) args[0]);
                    } else if (name.equals("getModule")) {
                        // The supplier is called on each lookup, so getModule follows whatever
                        // root it currently supplies.
                        return root != null ? root.get() : null;
                    } else if (type == ResourceLoader.class) {
                        return prefs;
                    } else if (type == KContext.RenderInfo.class) {
                        return info;
                    } else if (type == boolean.class) {
                        // isEditor and isPreview return true; every other boolean method returns
                        // false.
                        return name.equals("isEditor") || name.equals("isPreview");
                    } else if (type == double.class) {
                        // A double method with one Double argument returns that argument, for
                        // example 2.5 for 2.5; any other double method returns 1.0.
                        return args != null && args.length == 1 && args[0] instanceof Double ? args[0] : 1d;
                    } else if (type == int.class || type == long.class || type == float.class) {
                        // Primitive results need a boxed zero of the exact type, because a null
                        // result for a primitive return type throws NullPointerException.
                        return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : (Object) 0f;
                    }
                    // Any other reference return type gets null.
                    return null;
                });
    }
}
