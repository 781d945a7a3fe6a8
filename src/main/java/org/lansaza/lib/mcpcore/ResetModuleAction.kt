package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** reset */
class ResetModuleAction {
    /**
     * Arguments are ignored; the session's reset result is returned unchanged.
     */
    suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.reset()
}
