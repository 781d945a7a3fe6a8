/*
 * Tool handler that ignores its arguments and returns the catalog from the session's module
 * service.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** GetCatalog tool */
internal class GetCatalogLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, request: CallArguments) =
        editor.moduleService().getCatalog()
}
