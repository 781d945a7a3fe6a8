/*
 * Builds PresetExportViewModel instances for Dagger from four dependency providers. The create
 * method only stores the providers. Each get call reads one value from each provider and passes
 * them to newInstance, which calls the view model constructor, so every get returns a new view
 * model.
 */
package org.lansaza.lib.editor.presetexport.ui;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import org.lansaza.config.LicenseSettings;
import org.lansaza.config.MainSettings;
import org.lansaza.lib.editor.settings.PresetEditorSettings;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PresetExportViewModelFactory implements Factory<PresetExportViewModel> {
    private final Provider<Application> applicationProvider;
    private final Provider<MainSettings> configProvider;
    private final Provider<LicenseSettings> prefsProvider;
    private final Provider<PresetEditorSettings> settingsProvider;

    /**
     * Parameters arrive as application, editor settings, main settings and license settings, which
     * differs from the field declaration order; only this parameter order matters to callers.
     */
    private PresetExportViewModelFactory(Provider<Application> applicationProvider, Provider<PresetEditorSettings> settingsProvider, Provider<MainSettings> configProvider, Provider<LicenseSettings> prefsProvider) {
        this.applicationProvider = applicationProvider;
        this.settingsProvider = settingsProvider;
        this.configProvider = configProvider;
        this.prefsProvider = prefsProvider;
    }

    public static PresetExportViewModelFactory create(Provider<Application> applicationProvider, Provider<PresetEditorSettings> settingsProvider, Provider<MainSettings> configProvider, Provider<LicenseSettings> prefsProvider) {
        return new PresetExportViewModelFactory(applicationProvider, settingsProvider, configProvider, prefsProvider);
    }

    public static PresetExportViewModel newInstance(Application application, PresetEditorSettings presetEditorSettings, MainSettings mainSettings, LicenseSettings licenseSettings) {
        return new PresetExportViewModel(application, presetEditorSettings, mainSettings, licenseSettings);
    }

    @Override
    public PresetExportViewModel get() {
        // Provider values are read in newInstance's parameter order. The four types all differ, so
        // a mismatched order would fail to compile rather than swap dependencies.
        return newInstance(this.applicationProvider.get(), this.settingsProvider.get(), this.configProvider.get(), this.prefsProvider.get());
    }
}
