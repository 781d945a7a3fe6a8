package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** emptyModule */
class EmptyModuleAction {
    /**
     * Arguments are ignored; the session's result is returned unchanged.
     */
    suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.emptyModule()
}
