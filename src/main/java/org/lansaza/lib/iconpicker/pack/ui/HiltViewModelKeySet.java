/*
 * Dagger factory for the Boolean key-set entry; get delegates to
 * IconPackViewModelModule.HiltFlagModule.isEnabled, which returns true.
 */
package org.lansaza.lib.iconpicker.pack.ui;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@dagger.internal.ScopeMetadata
public final class HiltViewModelKeySet implements dagger.internal.Factory<Boolean> {

    /**
     * The nested holder defers creating the single instance until getInstance first runs, and JVM
     * class initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        static final HiltViewModelKeySet instance = new HiltViewModelKeySet();
    }

    public static HiltViewModelKeySet getInstance() {
        return InstanceHolder.instance;
    }

    public static boolean isKeySetEnabled() {
        return IconPackViewModelModule.HiltFlagModule.isEnabled();
    }

    @Override
    public Boolean get() {
        return isKeySetEnabled();
    }
}
