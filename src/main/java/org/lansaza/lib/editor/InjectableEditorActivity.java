package org.lansaza.lib.editor;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.l2_2;

abstract class InjectableEditorActivity extends PreferenceEditorActivity implements
        d9.d_2 {
    // Generated component reference.
    private volatile dagger.hilt.android.internal.managers.a_2 componentManager;
    // Lock guarding the lazy creation of the component manager.
    private final Object componentLock = new Object();

    private boolean injected = false;

    /**
     * Registered in the constructor, so the callback is in place before onCreate can run.
     */
    InjectableEditorActivity() {
        registerInjector();
    }

    private void registerInjector() {
        // Register a callback to inject the members once a context is available
        x(
                new androidx.activity.contextaware.d_2() {
                    @Override
                    public void a(Context context) {
                        injectMembers();
                    }
                });
    }

    private void injectComponent() {
        Y().c();
    }

    @Override
    public final Object G0() {
        return Y().G0();
    }

    @Override
    public l2_2.c_2 N0() {
        return dagger.hilt.android.internal.lifecycle.a_2.a(
                this, super.N0());
    }

    /**
     * Lazily creates the component manager.
     *
     * See also {@link #createComponentManager()}.
     */
    @Override
    public final dagger.hilt.android.internal.managers.a_2 Y() {
        // Double-checked locking. The volatile field lets the unlocked read see only a fully built
        // manager, and the lock ensures it is created once.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager for this activity.
     */
    protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
        return new dagger.hilt.android.internal.managers.a_2(this);
    }

    /** Injects the members of this activity, only once. */
    protected void injectMembers() {
        // The flag is set before injecting, so repeat or re-entrant calls do nothing.
        if (!injected) {
            injected = true;
            ((EditorActivityComponent) G0()).inject((EditorActivity)d9.i_2.a(this));
        }
    }

    @Override
    @androidx.annotation.i_2
    protected void onCreate(@androidx.annotation.q0_2 Bundle savedInstanceState) {
        // super.onCreate runs first, then the component step.
        super.onCreate(savedInstanceState);
        injectComponent();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the component manager is told.
        super.onDestroy();
        Y().a();
    }

}
