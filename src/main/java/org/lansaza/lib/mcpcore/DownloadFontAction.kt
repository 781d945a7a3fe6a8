package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/**
 * Downloads a font through the session's editor services; the variant defaults to "regular".
 */
class DownloadFontAction {
    /**
     * A null sourceUri or family throws NullPointerException before any download starts.
     */
    suspend operator fun invoke(scope: EditorSession, args: CallArguments): Any =
        scope.editorServices().downloadFont(args.c("sourceUri")!!, args.c("family")!!, args.c("variant") ?: "regular")
}
