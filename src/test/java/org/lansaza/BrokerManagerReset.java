package org.lansaza;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric runs all tests in one JVM with a new application each, but BrokerManager's instance
 * is static. The app's start runs the brokers, registering their receivers on that test's
 * application; a later test releasing that instance would unregister them from a context that is
 * gone. Before each test this drops the instance, so each test's app gets its own brokers, as a new
 * process would. Robolectric finds it through META-INF/services.
 */
public class BrokerManagerReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Field instance = Class.forName("org.lansaza.lib.brokers.BrokerManager", false, loader)
                    .getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("BrokerManager changed shape", e);
        }
    }
}
