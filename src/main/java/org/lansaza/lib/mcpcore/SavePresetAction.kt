package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** save: queues a save of the session's preset into its space and returns at once. */
class SavePresetAction : suspend (EditorSession, CallArguments) -> Any {
    override suspend operator fun invoke(scope: EditorSession, args: CallArguments): Any = scope.save()
}
