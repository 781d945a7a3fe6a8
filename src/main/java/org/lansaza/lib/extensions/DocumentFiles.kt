package org.lansaza.lib.extensions

import androidx.documentfile.provider.DocumentFile

/**
 * This folder, created in its parent when it does not exist yet; null when it can't be
 */
fun DocumentFile.ensureDirectory(): DocumentFile? {
    if (exists()) {
        return if (isDirectory) this else null
    }
    val folderName = name ?: return null
    return parentFile?.createDirectory(folderName)
}

/**
 * The file at [path] (segments split by "/") inside the folder [type] of this folder, null when
 * any part of the way is missing
 */
fun DocumentFile.findFile(type: String, path: String): DocumentFile? {
    var current: DocumentFile? = findFile(type)
    path.split('/').filter { it.isNotEmpty() }.forEach { segment ->
        current = current?.findFile(segment)
    }
    return current
}
