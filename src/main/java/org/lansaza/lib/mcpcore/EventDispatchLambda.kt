/*
 * Parses the "event" map into a spec and adds it as an event on the module "moduleId".
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class EventDispatchLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, call: CallArguments) = run {
        // An absent map parses as empty.
        val spec = PresetApiRegistry.parseEvent(call.getMap("event") ?: emptyMap())
        editor.addEvent(call.getString("moduleId")!!, spec)
    }
}
