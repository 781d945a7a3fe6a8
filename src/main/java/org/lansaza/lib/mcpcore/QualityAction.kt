/*
 * Parses the quality argument with QualityParser, converts it with toValue, and renders a preview
 * at that value.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** quality */
class QualityAction : suspend (EditorSession, CallArguments) -> Any {
    /**
     * The raw string, possibly null, goes to QualityParser.parse unchanged.
     */
    override suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.renderPreview(QualityParser.parse(args.getString("quality")).toValue())
}
