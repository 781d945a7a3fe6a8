/*
 * loadGroups emits five lists in a fixed order, each holding one source's families rather than a
 * running total, so a collector merges them and may meet one family name in several sources. Every
 * source passes its names or URIs to group with a timestamp function and a URL builder, inside
 * readSafe, so a failing source yields an empty list and the later ones still load.
 */
package org.lansaza.lib.fontpicker.data

import android.content.Context
import android.net.Uri
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.lansaza.config.MainSettings
import org.lansaza.config.SpaceId
import org.lansaza.lib.KFile
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupSource
import org.lansaza.lib.fontpicker.model.FontGroupVariant
import org.lansaza.storage.SpaceStorage

/**
 * Finds the fonts the picker offers, one batch per source: the space's fonts folder, the preset
 * archive, the app's assets, the device storage's fonts folder and the system fonts. Files are
 * grouped into families by name ("Roboto-Bold.ttf" is the Bold variant of Roboto).
 */
class FontGroupLoader(
    private val spaceId: SpaceId?,
    private val presetArchive: File? = null,
    private val systemFontsDir: File = File("/system/fonts"),
) {

    /**
     * The flow is cold: each collection lists every source again.
     */
    fun loadGroups(context: Context): Flow<List<FontGroup>> = flow {
        emit(spaceFonts(context))
        emit(presetFonts())
        emit(assetFonts(context))
        emit(storageFonts(context))
        emit(filesIn(systemFontsDir, FontGroupSource.SYSTEM))
    }

    /**
     * Without a space id this source is an empty list.
     */
    private fun spaceFonts(context: Context): List<FontGroup> =
        spaceId?.let { filesIn(SpaceStorage.create(it).getFolder(context, FONTS_FOLDER), FontGroupSource.SPACE) }
            ?: emptyList()

    /** Fonts inside the preset archive: each entry is read back as "<archive URI>#<entry>". */
    private fun presetFonts(): List<FontGroup> = readSafe {
        val archive = presetArchive?.takeIf { it.isFile } ?: return@readSafe emptyList()
        // Only entry names are read, and the zip is closed before grouping; kept entries lie under
        // fonts/ and end in .ttf or .otf.
        val entries = ZipFile(archive).use { zip ->
            zip.entries().toList().map { it.name }
                .filter { it.startsWith("$FONTS_FOLDER/") && FontGroup.isFontFile(it) }
        }
        // All preset fonts share the archive's modification time, and each variant URL is the
        // archive's file URI with the entry name as fragment.
        group(entries, FontGroupSource.PRESET, { archive.lastModified() }) {
            Uri.fromFile(archive).buildUpon().fragment(it).build().toString()
        }
    }

    private fun assetFonts(context: Context): List<FontGroup> = readSafe {
        val authority = MainSettings.getInstance(context).getAuthority()
        val names = context.assets.list(FONTS_FOLDER)?.filter { FontGroup.isFontFile(it) } ?: emptyList()
        // Asset and storage fonts get time 0, so under the newest sort they come after every dated
        // font.
        group(names, FontGroupSource.ASSETS, { 0 }) {
            KFile.Builder().setAuthority(authority).appendPath(FONTS_FOLDER).appendPath(it).build().uriString
        }
    }

    /** The fonts folder of the storage the user chose (the same place the old local picker read). */
    private fun storageFonts(context: Context): List<FontGroup> = readSafe {
        val dir = KFile.Builder().setAuthority(KFile.sdcardAuthority(0)).appendPath(FONTS_FOLDER).build()
        val files = dir.listFiles(context, object : KFile.Filter {
            override fun accept(name: String?) = name != null && FontGroup.isFontFile(name)
        })
        group(files.map { it.uriString }, FontGroupSource.LOCAL, { 0 }) { it }
    }

    private fun filesIn(dir: File, source: FontGroupSource): List<FontGroup> = readSafe {
        // File.listFiles returns null when dir is missing or unreadable; that becomes an empty
        // source.
        val files = dir.listFiles { file -> file.isFile && FontGroup.isFontFile(file.name) } ?: emptyArray()
        group(files.map { it.path }, source, { File(it).lastModified() }) {
            Uri.fromFile(File(it)).toString()
        }
    }

    /**
     * Families are the name part before the first hyphen; path is the first sorted file's folder
     * plus the family name, and lastModified the newest file's time; buckets are never empty, so
     * first and maxOf can't fail.
     */
    private fun group(paths: List<String>, source: FontGroupSource, modified: (String) -> Long, url: (String) -> String) =
        paths.groupBy { FontGroup.nameFromPath(it) }.map { (name, files) ->
            FontGroup(
                name = name,
                source = source,
                variants = files.sorted().map { FontGroupVariant(FontGroup.variantNameFromPath(it), url(it)) },
                path = files.first().substringBeforeLast('/', "") + "/" + name,
                lastModified = files.maxOf(modified),
            )
        }.sortedBy { it.name.lowercase() }

    /**
     * Any exception, such as a corrupt zip or a failed listing, is logged and gives an empty list.
     */
    private fun readSafe(block: () -> List<FontGroup>): List<FontGroup> = try {
        block()
    } catch (e: Exception) {
        KLog.warnThrowable(logTag(), "Unable to list fonts", e)
        emptyList()
    }

    companion object {
        const val FONTS_FOLDER = "fonts"

        /** A few families without files, as the previews show them. */
        @JvmStatic
        fun fontGroups(): List<FontGroup> = listOf("Roboto", "Noto Serif", "Droid Sans Mono").map { name ->
            FontGroup(name, FontGroupSource.SYSTEM, listOf(FontGroupVariant("Regular", "")))
        }
    }
}
