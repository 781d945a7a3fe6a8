package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

private class EventDispatchLambda(
    val editor: EditorSession,
    val call: CallArguments,
) {
    suspend fun invoke() = run {
        // An absent "event" map is parsed as empty. Parsing happens before "moduleId" is checked.
        val spec = PresetApiRegistry.parseEvent(call.getMap("event") ?: emptyMap())
        editor.dispatchEvent(call.getString("moduleId")!!, spec)
    }
}
