/*
 * Calls the session's removeTouchEvent with the moduleId and index arguments and returns its
 * result.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** moduleByIndex */
class ModuleByIndexAction : suspend (EditorSession, CallArguments) -> Any {
    /**
     * index falls back to -1 when absent; moduleId is required.
     */
    override suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.removeTouchEvent(args.getString("moduleId")!!, args.getInt("index", -1))
}
