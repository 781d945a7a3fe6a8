package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class CurrentStateLambda : suspend (EditorSession, CallArguments) -> Any? {
    /**
     * Takes no call arguments and reads the formula catalog through the editor service.
     */
    override suspend fun invoke(editor: EditorSession, call: CallArguments) = editor.getEditorService().getFormulaCatalog()
}
