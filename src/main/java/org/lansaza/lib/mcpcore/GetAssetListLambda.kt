/*
 * Tool handler that ignores its arguments and returns the asset list from the session's file
 * service.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** GetAssetList tool */
internal class GetAssetListLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, request: CallArguments) =
        editor.fileService().getAssetList()
}
