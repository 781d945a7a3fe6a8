/*
 * Tool handler that passes the required key, type and value strings to the session's setValue;
 * unlike GetValue and SetFormula, no moduleId is read.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** SetValue tool */
internal class SetValueLambda : suspend (EditorSession, CallArguments) -> Any? {
    /**
     * Arguments are read in key, type, value order, so a missing key throws first.
     */
    override suspend fun invoke(editor: EditorSession, request: CallArguments) =
        editor.setValue(
            request.getString("key")!!,
            request.getString("type")!!,
            request.getString("value")!!,
        )
}
