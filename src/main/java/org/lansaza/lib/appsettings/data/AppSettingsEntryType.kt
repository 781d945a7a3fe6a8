package org.lansaza.lib.appsettings.data

/**
 * Kind of row of a settings list; the adapter uses the ordinal as view type
 */
enum class AppSettingsEntryType {
    SETTINGS_OPTION,
    SETTINGS_SWITCH,
    SETTINGS_HEADER,
    SETTINGS_DIVIDER,
    SETTINGS_VERSION_INFO,
    SETTINGS_WEATHER_PLUGIN,
    SETTINGS_NOTICE,
    SETTINGS_WARNING
}
