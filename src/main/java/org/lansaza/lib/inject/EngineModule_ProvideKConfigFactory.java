package org.lansaza.lib.inject;

import android.content.Context;

import d.d.Factory;
import d.d.Preconditions;

import javax.inject.Provider;

import org.lansaza.lib.KConfig;

/**
 * get() passes the current Context to EngineModule.provideEngineConfig on each call; nothing here
 * keeps the result.
 */
public final class EngineModule_ProvideKConfigFactory implements Factory<KConfig> {
  private EngineModule module;

  private Provider<Context> contextProvider;

  @Override
  public KConfig get() {
    return provideKConfig(module, contextProvider.get());
  }

  public static KConfig provideKConfig(EngineModule instance, Context context) {
    KConfig result = instance.provideEngineConfig(context);
    Preconditions.a(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
}
