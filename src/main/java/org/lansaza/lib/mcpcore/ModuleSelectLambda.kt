package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class ModuleSelectLambda : suspend (EditorSession, CallArguments) -> Any? {
    /**
     * A missing "moduleId" throws NullPointerException before the lookup.
     */
    override suspend fun invoke(editor: EditorSession, call: CallArguments) = editor.getTouchEvents(call.getString("moduleId")!!)
}
