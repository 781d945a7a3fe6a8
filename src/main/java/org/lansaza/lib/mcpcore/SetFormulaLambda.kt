/*
 * Tool handler that passes the required moduleId, key and formula strings to the session's
 * setFormula and returns its result.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** SetFormula tool */
internal class SetFormulaLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, request: CallArguments): Any? {
        // The formula text is forwarded as given, and any missing argument throws at its !!.
        val moduleId = request.getString("moduleId")!!
        val key = request.getString("key")!!
        val formula = request.getString("formula")!!

        return editor.setFormula(moduleId, key, formula)
    }
}
