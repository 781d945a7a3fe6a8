/*
 * Tool handler that reads the required moduleId and key arguments and returns the session's
 * getValue result for that pair.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** GetValue tool */
internal class GetValueLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, request: CallArguments): Any? {
        // An absent argument throws here or on the next line, before getValue runs.
        val moduleId = request.getString("moduleId")!!
        val key = request.getString("key")!!

        return editor.getValue(moduleId, key)
    }
}
