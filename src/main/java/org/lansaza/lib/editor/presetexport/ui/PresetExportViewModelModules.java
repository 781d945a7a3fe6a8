/*
 * Registers PresetExportViewModel for Hilt's view model lookup through two nested Dagger modules.
 * KeySetModule, installed in the activity-retained component, adds an entry keyed by the class to
 * the map marked HiltViewModelMap.KeySet. ViewModelBindingModule, installed in the view model
 * component, binds the concrete view model as a ViewModel under the same class key in the
 * HiltViewModelMap.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(topLevelClass = PresetExportViewModel.class)
public final class PresetExportViewModelModules {
    private PresetExportViewModelModules() {
    }

    @Module
    @InstallIn(ActivityRetainedComponent.class)
    public static final class KeySetModule {
        private KeySetModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(PresetExportViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean isEnabled() {
            // Returns the constant true, so the entry's key, the PresetExportViewModel class,
            // carries the information.
            return true;
        }
    }

    @Module
    @InstallIn(ViewModelComponent.class)
    public abstract static class ViewModelBindingModule {
        private ViewModelBindingModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(PresetExportViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(PresetExportViewModel viewModel);
    }
}
