/*
 * Cycles through the files of a directory in random order and exposes one file URI at a time. The
 * file list is built lazily on the first update that finds the directory readable, and it is
 * shuffled once built. Each later update steps the index forward; after the last entry the list is
 * reshuffled and the index restarts at zero.
 */
package org.lansaza.lib.timer

import androidx.documentfile.provider.DocumentFile

import java.io.File
import java.util.Collections
import java.util.regex.Pattern

import kotlin.text.Regex

class FileTimerGenerator(timeout: Long, private val fileMode: FileMode, private val dir: String, reg: String) : TimerGenerator<String>(timeout) {

    private var files: ArrayList<File>? = null

    private var index = 0

    /**
     * The reg string is inserted as a regular expression fragment, so a name matches when any part
     * of it matches reg.
     */
    private val regex: Regex = ".*$reg.*".toRegex()

    override fun update() {
        if (files == null) {
            val path = File(dir).getPath()
            val dir = DocumentFile.fromFile(File(this.dir))
            if (dir.exists() && dir.canRead()) {
                val list = ArrayList<File>()
                for (childFile in dir.listFiles().filter { it.isFile }) {
                    val fileName = childFile.name ?: ""
                    val file = File(path, fileName)
                    // In RND_IMG mode a file is kept when its extension is jpg, png, gif or bmp in
                    // any letter case, or when its name matches reg.
                    if (fileMode == FileMode.RND_IMG) {
                        if (IMAGE_PATTERN.matcher(fileName).matches()) {
                            list.add(file)
                        } else if (regex.matches(fileName)) {
                            list.add(file)
                        }
                    } else if (regex.matches(fileName)) {
                        list.add(file)
                    }
                }
                Collections.shuffle(list)
                files = list
            }
        }
        files?.let {
            if (it.size > 0) {
                // With three files the index goes 1, 2 and then reshuffles back to 0; with one
                // file the index stays at 0.
                index = if ((index + 1) >= files!!.size) {
                    files?.let { fileList -> Collections.shuffle(fileList) }
                    0
                } else {
                    index + 1
                }
            }
        }
    }

    override fun current(): String {
        files?.let { files ->
            files.getOrNull(index)?.let {
                return "file://" + it.absolutePath
            }
        }
        return ""
    }

    enum class FileMode {
        RND_FILE,
        RND_IMG
    }


    companion object {
        private val IMAGE_PATTERN = Pattern.compile(".*\\.(?i)(jpg|png|gif|bmp)$")
    }

}
