package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

private class KeyRemoveLambda(
    val editor: EditorSession,
    val call: CallArguments,
) {
    /**
     * A missing "key" throws NullPointerException instead of removing anything.
     */
    suspend fun invoke() = editor.removeKey(call.getString("key")!!)
}
