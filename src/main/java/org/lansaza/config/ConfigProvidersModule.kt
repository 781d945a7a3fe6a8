/*
 * Supplies the license, main and watch settings objects to Hilt dependency injection. Each
 * provider passes the annotated Context to that class's getInstance, so callers receive whatever
 * instance that holder returns.
 */
package org.lansaza.config

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn

/**
 * Hilt provider for settings manager
 */
@Module
@InstallIn(c9.a_2::class)
object ConfigProvidersModule {

    @Provides
    @y9.f_2
    fun provideLicenseSettings(@z8.b_2 context: Context): LicenseSettings {
        return LicenseSettings.getInstance(context)
    }

    @Provides
    @y9.f_2
    fun provideMiscSettings(@z8.b_2 context: Context): MainSettings {
        return MainSettings.getInstance(context)
    }

    @Provides
    @y9.f_2
    fun provideWatchConfig(@z8.b_2 context: Context): WatchConfig {
        return WatchConfig.getInstance(context)
    }
}
