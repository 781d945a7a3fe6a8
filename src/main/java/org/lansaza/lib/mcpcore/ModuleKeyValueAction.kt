/*
 * Reads a value through the session's moduleKeyValue using the required moduleId and key
 * arguments.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** moduleKeyValue */
class ModuleKeyValueAction : suspend (EditorSession, CallArguments) -> Any {
    /**
     * Either argument missing makes the non-null assertion throw before the session is called.
     */
    override suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.moduleKeyValue(args.getString("moduleId")!!, args.getString("key")!!)
}
