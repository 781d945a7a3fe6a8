package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** moduleById */
class ModuleByIdAction {
    /**
     * A null moduleId throws NullPointerException before the session is called.
     */
    suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.moduleById(args.c("moduleId")!!)
}
