package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

private class ReparentLambda(
    val editor: EditorSession,
    val call: CallArguments,
) {
    /**
     * Only "moduleId" is required. A null "newParentId" is passed on as is, and an absent "index"
     * becomes -1.
     */
    suspend fun invoke() =
        editor.moveModule(call.getString("moduleId")!!, call.getString("newParentId"), call.getInt("index", -1))
}
