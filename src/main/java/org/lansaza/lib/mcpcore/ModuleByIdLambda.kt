/*
 * Removes the module named by the required "moduleId"; a missing id throws NullPointerException.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class ModuleByIdLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, call: CallArguments) = editor.removeModule(call.getString("moduleId")!!)
}
