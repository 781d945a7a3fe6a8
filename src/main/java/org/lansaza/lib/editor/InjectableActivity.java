package org.lansaza.lib.editor;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.l2_2;

import i9.i_2;

abstract class InjectableActivity extends AbstractEditorActivity implements i9.d_2 {
    private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

    private final Object lock = new Object();
    private boolean injected = false;

    /**
     * The callback registered here calls injectActivity. The injected flag limits this to one
     * injection however often the callback fires.
     */
    InjectableActivity() {
        registerInjectionCallback();
    }

    private void registerInjectionCallback() {
        B(new androidx.activity.contextaware.d_2() {
            @Override
            public void a(Context context) {
                injectActivity();
            }
        });
    }

    private void initComponent(){
        e0().c();
    }

    @Override
    public final dagger.hilt.android.internal.managers.a_2 e0() {
        // Double-checked locking. The field is volatile so another thread never sees a partly
        // built manager.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
        return new dagger.hilt.android.internal.managers.a_2(this);
    }

    protected void injectActivity() {
        if (!injected) {
            // The flag is set before inject runs, so a re-entrant call does not inject a second
            // time.
            injected = true;
            ((EditorActivityComponent) O0()).inject((EditorActivity2) i_2.a(this));
        }
    }

    @Override
    public final Object O0() {
        return e0().O0();
    }
    @Override
    public l2_2.c_2 V0() {
        return dagger.hilt.android.internal.lifecycle.a_2.a(this, super.V0());
    }

    @Override
    @androidx.annotation.i_2
    protected void onCreate(@androidx.annotation.r0_2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        e0().a();
    }
}
