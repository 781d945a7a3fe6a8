package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** reset */
class ResetModuleAction : suspend (EditorSession, CallArguments) -> Any {
    /**
     * Arguments are ignored; the session's layout is returned unchanged.
     */
    override suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.getLayout()
}
