/*
 * Holds a preset's header fields, read and written as JSON by Gson under the names in the
 * SerializedName annotations. Its properties are read-only: the with methods return copies with
 * one or two fields replaced, and Builder starts from an existing info or from empty defaults.
 * Equality, hash code and string form all go through the JSON text, so two infos are equal exactly
 * when they serialize the same.
 */
package org.lansaza.api.preset

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import java.io.InputStream
import java.io.InputStreamReader

/**
 * The header of a preset ("preset_info"): what it is, who made it, the size it was made for, the
 * features it uses and the preset format version it was saved with.
 */
class PresetInfo @JvmOverloads constructor(
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("author") val author: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("version") val version: Int = 0,
    @SerializedName("release") val release: Int = 0,
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("xscreens") val xScreens: Int = 0,
    @SerializedName("yscreens") val yScreens: Int = 0,
    @SerializedName("features") val features: Long = 0L,
    @SerializedName("flags") val flags: Int = 0,
    @SerializedName("archive") val archivePath: String? = null,
) {

    fun withVersion(version: Int) = copy(version = version)

    fun withSize(width: Int, height: Int) = copy(width = width, height = height)

    fun withAuthor(author: String) = copy(author = author)

    /**
     * Email is not a parameter of copy, so this goes through Builder, which carries every other
     * field over unchanged.
     */
    fun withEmail(email: String) = Builder(this).setEmail(email).build()

    /**
     * True only when every bit of flag is set: with flags 0b0110, flag 0b0010 gives true and flag
     * 0b0011 gives false. A flag of 0 always gives true.
     */
    fun hasFlag(flag: Int): Boolean = (flags and flag) == flag

    fun toJson(): String = gson.toJson(this)

    /**
     * Comparing JSON text compares every serialized field, so any difference makes two infos
     * unequal; each call serializes both sides.
     */
    override fun equals(other: Any?): Boolean = other is PresetInfo && other.toJson() == toJson()

    override fun hashCode(): Int = toJson().hashCode()

    override fun toString(): String = toJson()

    /**
     * Takes only the fields the with methods replace; every other field comes from this instance.
     */
    private fun copy(
        title: String = this.title,
        author: String = this.author,
        version: Int = this.version,
        width: Int = this.width,
        height: Int = this.height,
    ) = PresetInfo(title, description, author, email, version, release, width, height, xScreens, yScreens, features, flags, archivePath)

    class Builder @JvmOverloads constructor(info: PresetInfo? = null) {
        // With a null info every text starts empty, every number at 0 and the archive path at
        // null.
        private var title = info?.title ?: ""
        private var description = info?.description ?: ""
        private var author = info?.author ?: ""
        private var email = info?.email ?: ""
        private var version = info?.version ?: 0
        private var release = info?.release ?: 0
        private var width = info?.width ?: 0
        private var height = info?.height ?: 0
        private var xScreens = info?.xScreens ?: 0
        private var yScreens = info?.yScreens ?: 0
        private var features = info?.features ?: 0L
        private var flags = info?.flags ?: 0
        private var archivePath = info?.archivePath

        fun setTitle(title: String?) = apply { this.title = title ?: "" }
        fun setDescription(description: String?) = apply { this.description = description ?: "" }
        fun setAuthor(author: String?) = apply { this.author = author ?: "" }
        fun setEmail(email: String?) = apply { this.email = email ?: "" }
        fun setPresetVersion(version: Int) = apply { this.version = version }
        // This writes release; setPresetVersion is the setter that writes version.
        fun setVersion(release: Int) = apply { this.release = release }
        fun setSize(width: Int, height: Int) = apply { this.width = width; this.height = height }
        // Writes xScreens and yScreens.
        fun setSampleCount(x: Int, y: Int) = apply { this.xScreens = x; this.yScreens = y }
        fun setFeatures(features: Long) = apply { this.features = features }
        fun setFlags(flags: Int) = apply { this.flags = flags }
        fun setArchivePath(path: String?) = apply { this.archivePath = path }

        fun build() = PresetInfo(title, description, author, email, version, release, width, height,
            xScreens, yScreens, features, flags, archivePath)
    }

    companion object {
        private val gson = GsonBuilder().create()

        /** Reads the info from its JSON text, null when the text is not a preset info object. */
        @JvmStatic
        fun parse(json: String?): PresetInfo? = try {
            // Null or blank text gives null without calling Gson, and any exception Gson throws on
            // malformed text is caught and also gives null.
            if (json.isNullOrBlank()) null else gson.fromJson(json, PresetInfo::class.java)
        } catch (e: Exception) {
            null
        }

        @JvmStatic
        fun fromJson(json: String?): PresetInfo? = parse(json)

        /** Reads the "preset_info" object of a whole preset file. */
        @JvmStatic
        fun fromStream(input: InputStream): PresetInfo? = try {
            // The whole stream is parsed as one JSON object, and a root that is not an object
            // throws and gives null. The input is read here but not closed.
            val root: JsonObject = JsonParser.parseReader(InputStreamReader(input)).asJsonObject
            // A missing preset_info gives null; a present one is turned back into text and read
            // through parse, so both entry points share its handling.
            root.getAsJsonObject("preset_info")?.let { parse(it.toString()) }
        } catch (e: Exception) {
            null
        }
    }
}
