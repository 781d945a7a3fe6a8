package org.lansaza;

import java.lang.reflect.Field;
import java.util.Collection;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric runs all tests in one JVM and empties the main looper after each test, but Compose's
 * main dispatcher (AndroidUiDispatcher.Main) is static. A test that ends with a dispatch or a frame
 * pending leaves the dispatcher's "scheduled" flag set with nothing posted, and no later Compose test
 * resumes a coroutine or recomposes again. Before each test this drops the finished test's pending
 * work and clears the flags. Robolectric finds it through META-INF/services.
 */
public class ComposeDispatcherReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> dispatcherClass = Class.forName("androidx.compose.ui.platform.AndroidUiDispatcher", false, loader);
            Object main = field(dispatcherClass, "Main$delegate").get(null);
            Class<?> lazy = Class.forName("kotlin.Lazy", false, loader);
            if (!(Boolean) lazy.getMethod("isInitialized").invoke(main)) {
                return; // no Compose screen yet in this JVM
            }
            Object mainContext = lazy.getMethod("getValue").invoke(main);
            Class<?> key = Class.forName("kotlin.coroutines.CoroutineContext$Key", false, loader);
            Object interceptorKey = Class.forName("kotlin.coroutines.ContinuationInterceptor", false, loader)
                    .getField("Key").get(null);
            Object dispatcher = Class.forName("kotlin.coroutines.CoroutineContext", false, loader)
                    .getMethod("get", key).invoke(mainContext, interceptorKey);

            synchronized (field(dispatcherClass, "lock").get(dispatcher)) {
                ((Collection<?>) field(dispatcherClass, "toRunTrampolined").get(dispatcher)).clear();
                ((Collection<?>) field(dispatcherClass, "toRunOnFrame").get(dispatcher)).clear();
                field(dispatcherClass, "scheduledTrampolineDispatch").setBoolean(dispatcher, false);
                field(dispatcherClass, "scheduledFrameDispatch").setBoolean(dispatcher, false);
            }
        } catch (ClassNotFoundException e) {
            // Compose is not on this class path
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Compose's dispatcher changed shape", e);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
