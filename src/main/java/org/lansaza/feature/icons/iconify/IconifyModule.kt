/*
 * Hilt module that builds the Iconify Retrofit client with Gson parsing. provideIconifyService
 * reads the mutable baseUrl only when the singleton is first created, so any change to baseUrl
 * must happen before then.
 */
package org.lansaza.feature.icons.iconify

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provides the Iconify REST client. [baseUrl] is the server it talks to.
 */
@Module
@InstallIn(SingletonComponent::class)
object IconifyModule {
    /**
     * Keep the trailing slash: Retrofit rejects a base URL whose path does not end in "/".
     */
    const val DEFAULT_BASE_URL = "https://api.iconify.design/"

    @JvmStatic
    var baseUrl: String = DEFAULT_BASE_URL

    @Provides
    @Singleton
    fun provideIconifyService(): IconifyService = createService(baseUrl)

    /**
     * Builds a new client on every call and caches nothing.
     */
    @JvmStatic
    fun createService(baseUrl: String): IconifyService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(IconifyService::class.java)
}
