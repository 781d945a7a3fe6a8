/*
 * Wraps EditorModule.provideEditorConfig as a Provider<KEditorConfig>. Each get() reads a Context
 * from the supplied provider and calls the module again, so any reuse of one config depends on how
 * the caller wraps this factory.
 */
package org.lansaza.lib.inject;

import android.content.Context;

import d.d.Factory;
import d.d.Preconditions;

import javax.inject.Provider;

import org.lansaza.lib.KEditorConfig;

public final class EditorModule_ProvideKEditorConfigFactory implements Factory<KEditorConfig> {
  private final EditorModule module;

  private final Provider<Context> contextProvider;

  public EditorModule_ProvideKEditorConfigFactory(EditorModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public KEditorConfig get() {
    return provideKEditorConfig(module, contextProvider.get());
  }

  public static EditorModule_ProvideKEditorConfigFactory create(EditorModule module,
      Provider<Context> contextProvider) {
    return new EditorModule_ProvideKEditorConfigFactory(module, contextProvider);
  }

  /**
   * get() shares this static path. The module's result passes through Preconditions.a with a
   * null-return message.
   */
  public static KEditorConfig provideKEditorConfig(EditorModule instance, Context context) {
    KEditorConfig config = instance.provideEditorConfig(context);
    Preconditions.a(config, "Cannot return null from a non-@Nullable @Provides method");
    return config;
  }
}
