/*
 * Supplies the Boolean value of the view model key-set entry as a Dagger factory by delegating to
 * KeySetModule.isEnabled, which returns true. A single shared instance is created lazily in
 * SingletonHolder, because the JVM initializes that class only once, on first use.
 */
package org.lansaza.lib.editor.presetexport.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@DaggerGenerated
@QualifierMetadata({"dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"})
public final class ViewModelKeySetProvider implements Factory<Boolean> {

    public static ViewModelKeySetProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static boolean isEnabled() {
        return PresetExportViewModelModules.KeySetModule.isEnabled();
    }

    @Override
    public Boolean get() {
        return isEnabled();
    }

    private static final class SingletonHolder {
        static final ViewModelKeySetProvider INSTANCE = new ViewModelKeySetProvider();
    }
}
