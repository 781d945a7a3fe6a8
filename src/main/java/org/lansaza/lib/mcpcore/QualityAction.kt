package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** quality */
class QualityAction {
    /**
     * Unlike moduleId elsewhere, quality reaches the parser without a null assertion.
     */
    suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any = scope.setQuality(QualityParser.parse(args.c("quality")).toValue())
}
