package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/**
 * Runs a store search through the session's editor services
 * (offset defaults to 0, limit to 50).
 */
class SearchStoreAction : suspend (EditorSession, CallArguments) -> Any {
    /**
     * Only offset and limit have defaults; source, search and category may pass null.
     */
    override suspend operator fun invoke(scope: EditorSession, args: CallArguments): Any =
        scope.getEditorService().search(args.getString("source"), args.getString("search"), args.getString("category"), args.getInt("offset", 0), args.getInt("limit", 50))
}
