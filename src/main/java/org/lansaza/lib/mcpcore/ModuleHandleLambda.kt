package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

private class ModuleHandleLambda(
    val editor: EditorSession,
    val call: CallArguments,
) {
    /**
     * A missing "moduleId" throws NullPointerException before getModuleHandle is called.
     */
    suspend fun invoke() = editor.getModuleHandle(call.getString("moduleId")!!)
}
