/*
 * Tool handler that ignores its arguments and returns the session's getState result unchanged.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** EditorState tool */
internal class EditorStateLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, request: CallArguments) =
        editor.getState()
}
