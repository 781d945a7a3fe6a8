/*
 * Dagger factory for the Boolean key-set entry of ValidationViewModel, which delegates to
 * ValidationViewModelModule.ProvidesModule.isEnabled and so returns true. Because the factory
 * holds no state, getInstance shares one instance, built by the holder class on first access.
 */
package org.lansaza.lib.validation.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@DaggerGenerated
@QualifierMetadata(value={"dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"})
public final class ViewModelKeySetProvider
implements Factory<Boolean> {
    public static ViewModelKeySetProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static boolean provideKeySet() {
        return ValidationViewModelModule.ProvidesModule.isEnabled();
    }

    @Override
    public Boolean get() {
        return ViewModelKeySetProvider.provideKeySet();
    }

    private static final class SingletonHolder {
        static final ViewModelKeySetProvider INSTANCE = new ViewModelKeySetProvider();
    }

}
