/*
 * Moves "moduleId" under "newParentId", which may be null, at "index", which is sent as -1 when
 * absent.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class ReparentLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, call: CallArguments) =
        editor.moveModule(call.getString("moduleId")!!, call.getString("newParentId"), call.getInt("index", -1))
}
