package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class ModuleIndexLambda : suspend (EditorSession, CallArguments) -> Any? {
    /**
     * An absent "index" is sent as -1, and removeAnimation decides what -1 means.
     */
    override suspend fun invoke(editor: EditorSession, call: CallArguments) = editor.removeAnimation(call.getString("moduleId")!!, call.getInt("index", -1))
}
