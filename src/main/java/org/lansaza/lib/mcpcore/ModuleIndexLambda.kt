package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

private class ModuleIndexLambda(
    val editor: EditorSession,
    val call: CallArguments,
) {
    /**
     * An absent "index" is sent as -1, and setModuleIndex decides what -1 means.
     */
    suspend fun invoke() = editor.setModuleIndex(call.getString("moduleId")!!, call.getInt("index", -1))
}
