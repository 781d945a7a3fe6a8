package org.lansaza.lib.extensions

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import java.io.InputStream
import java.io.OutputStream

/** The child file [name], created with [mimeType] when it does not exist yet. */
fun DocumentFile.getOrCreateFile(mimeType: String, name: String): DocumentFile? =
    findFile(name)?.takeIf { it.isFile } ?: createFile(mimeType, name)

/** The child folder [name], created when it does not exist yet. */
fun DocumentFile.getOrCreateDirectory(name: String): DocumentFile? =
    findFile(name)?.takeIf { it.isDirectory } ?: createDirectory(name)

fun DocumentFile.openOutputStream(context: Context): OutputStream? =
    context.contentResolver.openOutputStream(uri, "wt")

fun DocumentFile.openInputStream(context: Context): InputStream? =
    context.contentResolver.openInputStream(uri)

/** Calls [onVisit] with every file under this folder and its path relative to it. */
fun DocumentFile.walkFiles(path: String = "", onVisit: (DocumentFile, String) -> Unit) {
    for (child in listFiles()) {
        val childPath = if (path.isEmpty()) child.name.orEmpty() else "$path/${child.name}"
        if (child.isDirectory) child.walkFiles(childPath, onVisit) else onVisit(child, childPath)
    }
}

/**
 * Copies every file under this folder into [dst], keeping the folder tree. A file that already
 * exists in [dst] is replaced only when [overwrite] is set. [onProgress] gets each source file and
 * its copy.
 */
fun DocumentFile.copyFiles(
    context: Context,
    dst: DocumentFile,
    overwrite: Boolean,
    onProgress: (DocumentFile, DocumentFile) -> Unit,
) {
    for (child in listFiles()) {
        val name = child.name ?: continue
        if (child.isDirectory) {
            dst.getOrCreateDirectory(name)?.let { child.copyFiles(context, it, overwrite, onProgress) }
            continue
        }
        val existing = dst.findFile(name)
        if (existing != null && !overwrite) continue
        val target = existing ?: dst.createFile(child.type ?: "application/octet-stream", name) ?: continue
        context.contentResolver.openInputStream(child.uri)?.use { input ->
            target.openOutputStream(context)?.use { output -> input.copyTo(output) }
        }
        onProgress(child, target)
    }
}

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

/** The file at [path] (segments split by "/") under [base], null when any part of the way is missing */
fun findFile(base: DocumentFile, path: String): DocumentFile? =
    path.split('/').filter { it.isNotEmpty() }.fold<String, DocumentFile?>(base) { dir, name -> dir?.findFile(name) }
