package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

private class ModuleByIdLambda(
    val editor: EditorSession,
    val call: CallArguments,
) {
    /**
     * A missing "moduleId" throws NullPointerException, so no lookup is attempted.
     */
    suspend fun invoke() = editor.getModule(call.getString("moduleId")!!)
}
