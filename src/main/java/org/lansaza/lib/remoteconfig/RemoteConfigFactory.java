/*
 * Dagger factory for RemoteConfig: get takes the application Context from its provider and hands
 * it to provideRemoteConfig, which builds the instance through RemoteConfigModule.
 */
package org.lansaza.lib.remoteconfig;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata("javax.inject.Singleton")
public final class RemoteConfigFactory implements Factory<RemoteConfig> {
    private final Provider<Context> context;

    private RemoteConfigFactory(Provider<Context> contextProvider) {
        this.context = contextProvider;
    }

    public static RemoteConfigFactory create(Provider<Context> contextProvider) {
        return new RemoteConfigFactory(contextProvider);
    }

    public static RemoteConfig provideRemoteConfig(Context context) {
        // checkNotNullFromProvides throws if the module returns null, so get never yields null.
        return Preconditions.checkNotNullFromProvides(RemoteConfigModule.INSTANCE.provideRemoteConfig(context));
    }

    @Override 
    public RemoteConfig get() {
        return provideRemoteConfig(this.context.get());
    }
}
