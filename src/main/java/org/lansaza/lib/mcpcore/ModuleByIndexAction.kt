package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** moduleByIndex */
class ModuleByIndexAction {
    /**
     * A null moduleId throws NullPointerException; the index defaults to -1.
     */
    suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.moduleByIndex(args.c("moduleId")!!, args.e("index", -1))
}
