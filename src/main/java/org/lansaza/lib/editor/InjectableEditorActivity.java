/*
 * Wires Hilt dependency injection into the editor activity through an activity component manager.
 * The constructor registers a context-available listener that injects members once; the component
 * manager is created lazily and shared by injection, generatedComponent and onCreate, which
 * fetches the saved-state holder after super.onCreate. The view-model factory is wrapped by Hilt's
 * activity factory, and onDestroy clears the holder. Injection casts this activity to
 * EditorActivity, so the concrete subclass must be one.
 */
package org.lansaza.lib.editor;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableEditorActivity extends PreferenceEditorActivity implements
        GeneratedComponentManagerHolder {
    // Generated component reference.
    private volatile ActivityComponentManager componentManager;
    /**
     * Set in onCreate and cleared in onDestroy; stays null if the activity is destroyed before
     * onCreate reaches injectComponent.
     */
    private SavedStateHandleHolder savedStateHandleHolder;
    // Lock guarding the lazy creation of the component manager.
    private final Object componentLock = new Object();

    /**
     * Guards injectMembers so a repeated context-available callback does not inject a second time.
     */
    private boolean injected = false;

    InjectableEditorActivity() {
        // Registered in the constructor so the listener is in place before the activity receives
        // its context.
        registerInjector();
    }

    private void registerInjector() {
        // Register a callback to inject the members once a context is available
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectMembers();
                    }
                });
    }

    private void injectComponent() {
        // Must run after super.onCreate; the holder comes from the same lazily created component
        // manager used for injection.
        savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
        if (savedStateHandleHolder.isInvalid()) {
            savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the default one, which remains the fallback for view models Hilt
        // does not provide.
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Lazily creates the component manager.
     *
     * See also {@link #createComponentManager()}.
     */
    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second null check inside it stops two threads from each creating a manager.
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
    protected ActivityComponentManager createComponentManager() {
        // Subclasses may override this to supply a different manager; componentManager calls it at
        // most once per activity.
        return new ActivityComponentManager(this);
    }

    /** Injects the members of this activity, only once. */
    protected void injectMembers() {
        if (!injected) {
            // The flag is set before injecting, so a re-entrant call during injection does
            // nothing.
            injected = true;
            ((EditorActivityComponent) generatedComponent()).inject(UnsafeCasts.<EditorActivity>unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectComponent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate never reached injectComponent, so the check avoids a
        // NullPointerException here.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }

}
