/*
 * Registers IconPackPickerViewModel with Hilt in two parts: one module puts a true flag into the
 * key-set map within ActivityRetainedComponent, the other binds the view model into the ViewModel
 * map within ViewModelComponent. Both entries use the same LazyClassKey, so they refer to the same
 * class.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.lifecycle.ViewModel;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = IconPackPickerViewModel.class)
public final class IconPackViewModelModule {
    /**
     * Private constructors keep this holder and its modules from being instantiated; only their
     * static or abstract members are used.
     */
    private IconPackViewModelModule() {}

    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
    public static final class HiltFlagModule {
        private HiltFlagModule() {}

        @dagger.Provides
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(IconPackPickerViewModel.class)
        @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        public static boolean isEnabled() {
            // Constant true; HiltViewModelKeySet.get returns this value.
            return true;
        }
    }

    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
    public abstract static class ViewModelBindingModule {
        private ViewModelBindingModule() {}

        @dagger.Binds
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(IconPackPickerViewModel.class)
        @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        public abstract ViewModel bindFactory(IconPackPickerViewModel iconPackPickerViewModel);
    }
}
