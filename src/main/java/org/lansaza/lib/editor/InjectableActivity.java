/*
 * Wires Hilt injection into the editor activity by hand. The constructor registers a context
 * listener, so injection runs once, before onCreate, through a lazily built
 * ActivityComponentManager. onCreate then binds the SavedStateHandleHolder, which onDestroy
 * clears. View models come from a Hilt factory that wraps the default one.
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

abstract class InjectableActivity extends BaseEditorActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile, so the double-checked locking in componentManager publishes one fully built
     * manager across threads.
     */
    private volatile ActivityComponentManager componentManager;
    private SavedStateHandleHolder savedStateHandleHolder;

    private final Object lock = new Object();
    private boolean injected = false;

    InjectableActivity() {
        // Registered in the constructor so the listener is in place before the context becomes
        // available and onCreate runs.
        registerInjectionCallback();
    }

    private void registerInjectionCallback() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    private void initComponent(){
        savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
        // Creation extras are set only while the holder reports itself invalid.
        if (savedStateHandleHolder.isInvalid()) {
            savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectActivity() {
        // The flag keeps a repeated context callback from injecting twice; the cast assumes the
        // runtime object is an EditorActivity2.
        if (!injected) {
            injected = true;
            ((EditorActivityComponent) generatedComponent()).inject(UnsafeCasts.<EditorActivity2>unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder is only set once onCreate has run initComponent.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }
}
