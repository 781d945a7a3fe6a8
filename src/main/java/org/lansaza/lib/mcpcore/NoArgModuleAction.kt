package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** noArgAction */
class NoArgModuleAction {
    /**
     * Arguments are ignored; only the session's noArgAction runs.
     */
    suspend operator fun invoke(scope: EditorSession, args: CallArguments): Any = scope.noArgAction()
}
