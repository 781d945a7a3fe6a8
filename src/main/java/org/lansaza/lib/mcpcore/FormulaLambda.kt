package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

private class FormulaLambda(
    val editor: EditorSession,
    val call: CallArguments,
) {
    /**
     * A missing "formula" throws NullPointerException. The string goes straight to
     * evaluateFormula.
     */
    suspend fun invoke() = editor.getEditorService().evaluateFormula(call.getString("formula")!!)
}
