package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** moduleKeyValue */
class ModuleKeyValueAction {
    /**
     * A null moduleId or key throws NullPointerException before the lookup.
     */
    suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.moduleKeyValue(args.c("moduleId")!!, args.c("key")!!)
}
