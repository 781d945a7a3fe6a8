/*
 * Forwards the json and uri arguments to the session's importFromJson and returns its result.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** importFromJson */
class ImportFromJsonAction : suspend (EditorSession, CallArguments) -> Any {
    /**
     * Either argument may be absent; a null passes through unchanged.
     */
    override suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.importFromJson(args.getString("json"), args.getString("uri"))
}
