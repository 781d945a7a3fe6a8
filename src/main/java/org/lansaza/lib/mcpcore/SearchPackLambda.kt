/*
 * Tool handler that runs a paged search over one pack's pages through the session's search
 * service, building the query from call arguments.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** SearchPackPages tool */
internal class SearchPackLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, request: CallArguments) =
        editor.searchService().run {
            // Only packId is required; search and category may be null and are passed through as
            // given.
            val packId = request.getString("packId")!!
            val search = request.getString("search")
            val category = request.getString("category")
            // Offset defaults to 0 and limit to 50, so a call with only packId passes 0 and 50.
            val offset = request.getInt("offset", 0)
            val limit = request.getInt("limit", 50)
            searchPackPages(packId, search, category, offset, limit)
        }
}
