package org.lansaza.lib.mcpcore

import android.util.Base64
import org.lansaza.lib.editorsdk.EditorSession

/** Saves a file whose content comes base64 encoded in the "data" argument. */
internal class SaveDecodedFileLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(
        editor: EditorSession,
        request: CallArguments
    ): Any? {
        // A missing data argument throws here. The filename may be null and is passed through as
        // is.
        val data = request.getString("data")!!
        // Malformed base64 makes decode throw IllegalArgumentException, so saveFile is never
        // reached.
        val decodedData = Base64.decode(data, Base64.DEFAULT)
        return editor.fileService().saveFile(decodedData!!, request.getString("filename"))
    }
}
