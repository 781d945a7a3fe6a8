package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

private class CurrentStateLambda(
    val editor: EditorSession,
) {
    /**
     * Takes no call arguments and reads the state through the editor service.
     */
    suspend fun invoke() = editor.getEditorService().getCurrentState()
}
