/*
 * Supplies PresetEditorSettings for dependency injection. It is built through create() with a
 * Provider of the application Context, and each get() asks that provider for a context and passes
 * it to PresetEditorSettingsModule.INSTANCE.providePresetExportSettings.
 */
package org.lansaza.lib.editor.settings;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresetEditorSettingsModule_ProvidePresetExportSettingsFactory implements Factory<PresetEditorSettings> {
  private final Provider<Context> contextProvider;

  private PresetEditorSettingsModule_ProvidePresetExportSettingsFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PresetEditorSettings get() {
    return proxyProvidePresetExportSettings(contextProvider.get());
  }

  public static PresetEditorSettingsModule_ProvidePresetExportSettingsFactory create(
      Provider<Context> contextProvider) {
    return new PresetEditorSettingsModule_ProvidePresetExportSettingsFactory(contextProvider);
  }

  public static PresetEditorSettings proxyProvidePresetExportSettings(Context context) {
    // A null result from the module method fails here instead of being handed to the caller.
    return Preconditions.checkNotNullFromProvides(PresetEditorSettingsModule.INSTANCE.providePresetExportSettings(context));
  }
}
