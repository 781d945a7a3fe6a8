/*
 * Evaluates the required "formula" string through the editor service; a missing formula throws
 * NullPointerException.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class FormulaLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, call: CallArguments) = editor.getEditorService().evaluateFormula(call.getString("formula")!!)
}
