package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class ModuleHandleLambda : suspend (EditorSession, CallArguments) -> Any? {
    /**
     * A missing "moduleId" throws NullPointerException before getAnimations is called.
     */
    override suspend fun invoke(editor: EditorSession, call: CallArguments) = editor.getAnimations(call.getString("moduleId")!!)
}
