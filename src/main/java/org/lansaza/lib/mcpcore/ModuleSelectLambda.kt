package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

private class ModuleSelectLambda(
    val editor: EditorSession,
    val call: CallArguments,
) {
    /**
     * A missing "moduleId" throws NullPointerException before selection.
     */
    suspend fun invoke() = editor.selectModule(call.getString("moduleId")!!)
}
