package org.lansaza.lib.validation.data

import android.app.Application
import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * What the requirement screen keeps between runs: the requirement ids the user chose to ignore
 * and the permissions already asked for (a second denial then means "don't ask again").
 */
class ValidationRepository(application: Application) {

    data class Settings(
        val ignoredIds: Set<String> = emptySet(),
        val deniedPermissions: Set<String> = emptySet(),
    )

    private val prefs = application.getSharedPreferences("validation", Context.MODE_PRIVATE)
    private val settings = MutableStateFlow(read())

    private fun read() = Settings(
        prefs.getStringSet(KEY_IGNORED, emptySet())!!.toSet(),
        prefs.getStringSet(KEY_DENIED, emptySet())!!.toSet(),
    )

    private fun write(value: Settings) {
        prefs.edit().putStringSet(KEY_IGNORED, value.ignoredIds).putStringSet(KEY_DENIED, value.deniedPermissions).apply()
        settings.value = value
    }

    fun observeSettings(): StateFlow<Settings> = settings.asStateFlow()

    fun resetIgnored() = write(settings.value.copy(ignoredIds = emptySet()))

    fun markIgnored(id: String) = write(settings.value.copy(ignoredIds = settings.value.ignoredIds + id))

    fun clearIgnored(id: String) = write(settings.value.copy(ignoredIds = settings.value.ignoredIds - id))

    /** Notes that [permission] was requested. */
    fun applyPermission(permission: String) =
        write(settings.value.copy(deniedPermissions = settings.value.deniedPermissions + permission))

    companion object {
        private const val KEY_IGNORED = "ignored_ids"
        private const val KEY_DENIED = "denied_permissions"
    }
}
