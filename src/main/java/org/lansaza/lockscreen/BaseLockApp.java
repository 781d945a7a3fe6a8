/*
 * Abstract application base that builds its dependency component lazily and injects the
 * application object once at startup. The ApplicationComponentManager holds a supplier that builds
 * the component with this application as its context module; O0() hands out that component through
 * e0(), and onCreate triggers the one-time injection.
 */
package org.lansaza.lockscreen;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import org.lansaza.lib.BaseApplication;

public abstract class BaseLockApp extends BaseApplication implements i9.d_2 {

    /**
     * Guards injectIfNeeded so the inject call runs only on its first invocation, even if a
     * subclass calls it again.
     */
    private boolean injected = false;
    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(new ComponentSupplier() {
                @Override
                public Object get() {
                    return DaggerLockAppComponent.builder()
                            .applicationContextModule(new ApplicationContextModule(BaseLockApp.this)).build();
                }
            });

    @Override
    public final Object O0() {
        return e0().generatedComponent();
    }

    @CallSuper
    @Override
    public void onCreate() {
        // Injection comes before super.onCreate() so injected members are already set when the
        // parent's startup code runs.
        injectIfNeeded();
        super.onCreate();
    }

    @Override
    public final ApplicationComponentManager e0() {
        return componentManager;
    }

    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((LockAppComponent) O0()).inject((LockApp) i9.i_2.a(this));
        }
    }
}
