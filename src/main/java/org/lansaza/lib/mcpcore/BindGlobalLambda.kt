/*
 * Tool handler that forwards moduleId, key and globalKey to the session's bindGlobal and returns
 * its result.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** BindGlobal tool */
internal class BindGlobalLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, request: CallArguments): Any? {
        // A missing argument throws at its !!, so bindGlobal never runs.
        val moduleId = request.getString("moduleId")!!
        val key = request.getString("key")!!
        val globalKey = request.getString("globalKey")!!

        return editor.bindGlobal(moduleId, key, globalKey)
    }
}
