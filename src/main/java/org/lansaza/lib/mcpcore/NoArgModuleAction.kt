package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** noArgAction */
class NoArgModuleAction : suspend (EditorSession, CallArguments) -> Any {
    /**
     * Arguments are ignored; only the session's getValidationRequirements runs.
     */
    override suspend operator fun invoke(scope: EditorSession, args: CallArguments): Any = scope.getValidationRequirements()
}
