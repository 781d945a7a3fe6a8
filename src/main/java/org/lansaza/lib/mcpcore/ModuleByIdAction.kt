/*
 * Looks up a module through the session by the required moduleId argument.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** moduleById */
class ModuleByIdAction : suspend (EditorSession, CallArguments) -> Any {
    /**
     * A missing moduleId makes the non-null assertion throw a NullPointerException.
     */
    override suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.moduleById(args.getString("moduleId")!!)
}
