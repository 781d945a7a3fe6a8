package org.lansaza.config

import android.content.Intent
import org.lansaza.config.variants.PresetVariant

/**
 * A space: the place a preset of some variant is shown in (a widget id, the lock screen, a
 * notification slot), written as "<variant name>_<number>", e.g. "lockscreen_0"
 */
open class SpaceId(val variant: PresetVariant, val spaceId: Int) {

    val id: String
        get() = "${variant.name}$SEPARATOR$spaceId"

    val index: Int
        get() = spaceId

    val spaceNumber: Int
        get() = spaceId

    fun getIdentifier(): String = id

    /** The name of this space's own preset file in the config folder, e.g. "lockscreen_0.json" */
    val fileName: String
        get() = "$id.json"

    override fun toString(): String = id

    override fun equals(other: Any?): Boolean =
        other is SpaceId && other.variant.name == variant.name && other.spaceId == spaceId

    override fun hashCode(): Int = id.hashCode()

    companion object {
        const val EXTRA_SPACE_ID = "kustom.extra.SPACE_ID"
        internal const val SEPARATOR = '_'

        /**
         * The space written as [id], null when the text is not one
         */
        @JvmStatic
        fun parse(value: String?): SpaceId? = parseParts(value)?.let { SpaceId(it.first, it.second) }

        @JvmStatic
        fun fromString(value: String?): SpaceId? = parse(value)

        @JvmStatic
        fun from(value: String?): SpaceId? = parse(value)

        /**
         * The space of the intent's [EXTRA_SPACE_ID] extra
         */
        @JvmStatic
        fun fromIntent(intent: Intent?): SpaceId? = parse(intent?.getStringExtra(EXTRA_SPACE_ID))

        internal fun parseParts(value: String?): Pair<PresetVariant, Int>? {
            val cut = value?.lastIndexOf(SEPARATOR) ?: -1
            if (cut <= 0) return null
            val variant = PresetVariant.fromName(value!!.substring(0, cut)) ?: return null
            val number = value.substring(cut + 1).toIntOrNull() ?: return null
            return variant to number
        }
    }
}
