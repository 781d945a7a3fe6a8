package editorstate

import messages.ErrorMessage
import org.lansaza.lib.R

/** The messages the flow editor shows when an action can't be added. */
object FlowMessages {
    fun actionNotFound() = ErrorMessage(messageRes = R.string.flow_error_action_not_found)

    fun actionAlreadyAdded() = ErrorMessage(messageRes = R.string.flow_error_action_added)

    fun globalVarsRequired() = ErrorMessage(messageRes = R.string.flow_error_globals_required)
}
