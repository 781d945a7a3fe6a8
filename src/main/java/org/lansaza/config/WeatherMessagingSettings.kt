/*
 * Keeps the messaging token in local config, and each get reads it back from the store.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.utils.SingletonHolder

class WeatherMessagingSettings private constructor(context: Context) : LocalConfigClient(context, true) {

    var messagingToken: String?
        get() = getString(KEY_MESSAGING_TOKEN, null)
        set(value) {
            // The token is written to the store, which the getter reads back; the backing field
            // receives the same value.
            setString(KEY_MESSAGING_TOKEN, value)
            messagingTokenField = value
        }
    private var messagingTokenField : String? = null

    override fun onConfigChanged() {}

    companion object WeatherMessagingSettingsCompanion : SingletonHolder<WeatherMessagingSettings, Context>(::WeatherMessagingSettings) {
        const val KEY_MESSAGING_TOKEN = "settings_weather_messaging_token"
    }
}
