package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

private class SetKeyValueLambda(
    val editor: EditorSession,
    val call: CallArguments,
) {
    /**
     * Both arguments are required. A missing "key" or "value" throws NullPointerException before
     * setValue runs.
     */
    suspend fun invoke() = editor.setValue(call.getString("key")!!, call.getString("value")!!)
}
