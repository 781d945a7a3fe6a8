package org.lansaza.lib.floweditor.ui

import org.lansaza.lib.render.GlobalVar

/**
 * Represents the different types of dialogs that can be shown within the Flow Editor UI.
 */
sealed class DialogState {

    /**
     * State for showing a dialog to select a global variable for a parameter.
     *
     * @param paramId The identifier of the parameter that is being edited.
     * @param globals The list of available global variables.
     * @param currentValue The current value of the parameter, as a string.
     */
    data class GlobalVarDialog(
        val paramId: String,
        val globals: List<GlobalVar>,
        val currentValue: String
    ) : DialogState()
}
