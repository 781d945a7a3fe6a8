/*
 * Wraps EngineModule.provideEngineConfig as a Factory<KConfig>. Each get() reads a Context from
 * the supplied provider and asks the module again.
 */
package org.lansaza.lib.inject;

import android.content.Context;

import d.d.Factory;
import d.d.Preconditions;

import javax.inject.Provider;

import org.lansaza.lib.KConfig;

public final class EngineModule_ProvideKConfigFactory implements Factory<KConfig> {
  private final EngineModule module;

  private final Provider<Context> contextProvider;

  public EngineModule_ProvideKConfigFactory(EngineModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public KConfig get() {
    return provideKConfig(module, contextProvider.get());
  }

  /**
   * get() delegates here. The module's result goes through Preconditions.a with a null-return
   * message.
   */
  public static KConfig provideKConfig(EngineModule instance, Context context) {
    KConfig result = instance.provideEngineConfig(context);
    Preconditions.a(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
}
