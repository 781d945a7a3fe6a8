/*
 * Dagger factory for the key-set Boolean of BitmapCropViewModel. Both get and the static
 * provideEnabled delegate to ViewModelEnabledModule.provideEnabled, so each yields true.
 */
package org.lansaza.lib.bitmapcrop.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
public final class ViewModelKeySetProvider implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return Boolean.valueOf(BitmapCropViewModelModule.ViewModelEnabledModule.provideEnabled());
    }

    /**
     * Returns one shared instance, created the first time SingletonHolder is loaded. JVM class
     * initialization ensures that creation happens only once.
     */
    public static ViewModelKeySetProvider create() {
        return SingletonHolder.INSTANCE;
    }

    public static boolean provideEnabled() {
        return BitmapCropViewModelModule.ViewModelEnabledModule.provideEnabled();
    }

    private static final class SingletonHolder {
        static final ViewModelKeySetProvider INSTANCE = new ViewModelKeySetProvider();
    }
}
