/*
 * Tool handler that returns the module named by the moduleId argument from the module service; a
 * missing moduleId throws before the lookup.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** GetModule tool */
internal class GetModuleLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(
        editor: EditorSession,
        request: CallArguments
    ) = editor.moduleService().getModule(request.getString("moduleId")!!)
}
