/*
 * Returns whatever the session's exportJson produces; no call argument is read.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** emptyModule */
class EmptyModuleAction : suspend (EditorSession, CallArguments) -> Any {
    override suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.exportJson()
}
