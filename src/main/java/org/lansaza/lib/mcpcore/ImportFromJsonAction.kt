package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** importFromJson */
class ImportFromJsonAction {
    /**
     * Neither json nor uri is null-asserted, so either may reach the session as null.
     */
    suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.importFromJson(args.c("json"), args.c("uri"))
}
