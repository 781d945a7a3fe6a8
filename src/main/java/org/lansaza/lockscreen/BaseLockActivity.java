/*
 * Creates the dependency component on demand and injects the LockApp instance into it once, before
 * the superclass onCreate runs. The component manager gets a factory whose get() builds a
 * DaggerLockAppComponent with this object wrapped in the activity module. G0() reaches that
 * component through Y(), and inject() casts it to LockAppComponent.
 */
package org.lansaza.lockscreen;

import androidx.annotation.CallSuper;

import org.lansaza.lib.AppBaseApplication;

/**
 * Hilt base application for {@link LockApp}: owns the application component and injects it on create.
 */
public abstract class BaseLockActivity extends AppBaseApplication implements d9.d_2 {

    private final dagger.hilt.android.internal.managers.f_2 componentManager =
            new dagger.hilt.android.internal.managers.f_2(
                    new dagger.hilt.android.internal.managers.h_2() {

                        @Override
                        public Object get() {
                            return DaggerLockAppComponent.builder()
                                    .activityModule(new dagger.hilt.android.internal.modules.c_2(BaseLockActivity.this))
                                    .build();
                        }
                    });

    private boolean injected = false;

    @Override
    public final Object G0() {
        return Y().G0();
    }

    @Override
    @CallSuper
    public void onCreate() {
        // Injecting first means the injected fields are already set while the superclass onCreate
        // executes.
        inject();
        super.onCreate();
    }

    @Override
    public final dagger.hilt.android.internal.managers.f_2 Y() {
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((LockAppComponent) G0()).injectLockApp((LockApp) d9.i_2.a(this));
        }
    }
}
