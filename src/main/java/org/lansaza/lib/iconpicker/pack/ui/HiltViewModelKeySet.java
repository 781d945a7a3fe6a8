package org.lansaza.lib.iconpicker.pack.ui;

@dagger.internal.e_2
@dagger.internal.z_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@dagger.internal.a0_2
public final class HiltViewModelKeySet implements dagger.internal.h_2<Boolean> {

    /**
     * Lazy holder. The JVM creates the instance once, thread-safely, on the first getInstance()
     * call.
     */
    private static final class InstanceHolder {
        static final HiltViewModelKeySet instance = new HiltViewModelKeySet();
    }

    public static HiltViewModelKeySet getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Always true, because HiltFlagModule.isEnabled() always returns true.
     */
    public static boolean isKeySetEnabled() {
        return IconPackViewModelModule.HiltFlagModule.isEnabled();
    }

    @Override
    public Boolean get() {
        return isKeySetEnabled();
    }
}
