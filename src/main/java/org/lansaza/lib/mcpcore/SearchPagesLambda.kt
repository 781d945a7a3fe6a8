/*
 * Tool handler that searches pages through the session's search service; no argument is required,
 * so source and search may be null.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** SearchPages tool */
internal class SearchPagesLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, request: CallArguments) =
        editor.searchService().run {
            val source = request.getString("source")
            val search = request.getString("search")
            // A missing offset becomes 0 and a missing limit becomes 50.
            val offset = request.getInt("offset", 0)
            val limit = request.getInt("limit", 50)
            searchPages(source, search, offset, limit)
        }
}
