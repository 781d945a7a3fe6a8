/*
 * Closed set of export outcomes: a logout with its user, a preset-name clash, or dismissal.
 */
package org.lansaza.lib.editor.presetexport.ui

import org.lansaza.feature.auth.User

sealed class ExportEffect {
    data class Logout(val currentUser: User) : ExportEffect()
    data class PresetAlreadyExists(val presetName: String?, val exportMode: ExportMode): ExportEffect()
    object Dismissed : ExportEffect()
}
