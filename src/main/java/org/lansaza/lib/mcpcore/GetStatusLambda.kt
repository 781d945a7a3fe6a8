package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/**
 * GetStatus tool
 */
internal class GetStatusLambda : suspend (EditorSession, CallArguments) -> Any? {
    /**
     * The request is not read; the globals come straight from the session.
     */
    override suspend fun invoke(editor: EditorSession, request: CallArguments) =
        editor.getGlobals()
}
