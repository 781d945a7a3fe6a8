package org.lansaza.lib.remoteconfig

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import dagger.hilt.components.SingletonComponent

/**
 * Hilt module to provide the RemoteConfig implementation
 */

@Module
@InstallIn(SingletonComponent::class)
object RemoteConfigModule {
    @Provides
    @Singleton
    fun provideRemoteConfig(@ApplicationContext context: Context): RemoteConfig {
        // The concrete RemoteConfig type comes from createRemoteConfig, not from this module; the
        // same instance that RemoteConfig.getInstance gives to non-injected code.
        return RemoteConfig.getInstance(context)
    }
}
