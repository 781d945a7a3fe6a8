/*
 * Lists the children of "parentId", passing null through unchanged when the argument is absent.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class ParentIdLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, call: CallArguments) = editor.getChildren(call.getString("parentId"))
}
