/*
 * Tool handler that reads the required moduleId and key and returns what the session's removeValue
 * gives for that pair.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** DeleteValue tool */
internal class RemoveValueLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, request: CallArguments): Any? {
        // Both arguments must be present, because !! throws otherwise, so nothing is removed.
        val moduleId = request.getString("moduleId")!!
        val key = request.getString("key")!!

        return editor.removeValue(moduleId, key)
    }
}
