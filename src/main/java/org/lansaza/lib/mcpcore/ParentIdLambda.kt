package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

private class ParentIdLambda(
    val editor: EditorSession,
    val call: CallArguments,
) {
    /**
     * "parentId" is forwarded even when null, unlike the required arguments elsewhere.
     */
    suspend fun invoke() = editor.getChildren(call.getString("parentId"))
}
