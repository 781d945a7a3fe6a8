package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/**
 * Downloads a font through the session's editor services; the variant defaults to "regular".
 */
class DownloadFontAction : suspend (EditorSession, CallArguments) -> Any {
    /**
     * A null sourceUri or family throws NullPointerException before any download starts.
     */
    override suspend operator fun invoke(scope: EditorSession, args: CallArguments): Any =
        scope.getEditorService().downloadFont(args.getString("sourceUri")!!, args.getString("family")!!, args.getString("variant") ?: "regular")
}
