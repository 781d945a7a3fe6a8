package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/**
 * Runs a store search through the session's editor services
 * (offset defaults to 0, limit to 50).
 */
class SearchStoreAction {
    /**
     * Only offset and limit have defaults; source, search and category may pass null.
     */
    suspend operator fun invoke(scope: EditorSession, args: CallArguments): Any =
        scope.editorServices().search(args.c("source"), args.c("search"), args.c("category"), args.e("offset", 0), args.e("limit", 50))
}
