package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

private class ModuleQueueLambda(
    val editor: EditorSession,
    val call: CallArguments,
) {
    /**
     * A missing "moduleId" throws NullPointerException before queueing.
     */
    suspend fun invoke() = editor.queueModule(call.getString("moduleId")!!)
}
