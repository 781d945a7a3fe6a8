package org.lansaza.lib.remoteconfig

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import e9.b_2
import eb.f_2
import h9.a_2

/**
 * Hilt module to provide the RemoteConfig implementation
 */

@Module
@InstallIn(a_2::class)
object RemoteConfigModule {
    @Provides
    @f_2
    fun provideRemoteConfig(@b_2 context: Context): RemoteConfig {
        // The concrete RemoteConfig type comes from createRemoteConfig, not from this module.
        return createRemoteConfig(context)
    }
}
