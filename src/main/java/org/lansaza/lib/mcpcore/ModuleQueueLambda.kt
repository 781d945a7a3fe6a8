/*
 * Duplicates the module named by "moduleId" and returns whatever duplicateModule returns as the
 * call result.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class ModuleQueueLambda : suspend (EditorSession, CallArguments) -> Any? {
    /**
     * A missing "moduleId" throws NullPointerException before duplicating.
     */
    override suspend fun invoke(editor: EditorSession, call: CallArguments) = editor.duplicateModule(call.getString("moduleId")!!)
}
