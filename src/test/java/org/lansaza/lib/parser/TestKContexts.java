package org.lansaza.lib.parser;

import android.content.Context;

import java.lang.reflect.Proxy;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.KContext;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;

/**
 * A KContext for tests: the application context, a fixed time, the editor flag, the brokers of
 * the BrokerManager and no globals.
 */
public final class TestKContexts {

    public static final DateTime NOW = new DateTime(2024, 5, 6, 7, 8, 9, DateTimeZone.UTC);

    private TestKContexts() {
    }

    public static KContext create(Context context) {
        KContext.RenderInfo info = new KContext.RenderInfo();
        return (KContext) Proxy.newProxyInstance(KContext.class.getClassLoader(), new Class<?>[]{KContext.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if (name.equals("toString")) {
                        return "TestKContext";
                    } else if (name.equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    } else if (name.equals("equals")) {
                        return proxy == args[0];
                    } else if (Context.class.isAssignableFrom(type)) {
                        return context;
                    } else if (type == DateTime.class) {
                        return NOW;
                    } else if (name.startsWith("getBroker")) {
                        return BrokerManager.getInstance(context).getBroker((BrokerType) args[0]);
                    } else if (type == KContext.RenderInfo.class) {
                        return info;
                    } else if (type == boolean.class) {
                        return name.equals("isEditor") || name.equals("isPreview");
                    } else if (type == double.class) {
                        return args != null && args.length == 1 && args[0] instanceof Double ? args[0] : 1d;
                    } else if (type == int.class || type == long.class || type == float.class) {
                        return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : (Object) 0f;
                    }
                    return null;
                });
    }
}
