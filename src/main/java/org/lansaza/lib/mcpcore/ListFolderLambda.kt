/*
 * Tool handler that passes the optional folder argument, possibly null, to the session's
 * listFolder and returns its result.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** ListFolder tool */
internal class ListFolderLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, request: CallArguments) =
        editor.listFolder(request.getString("folder"))
}
