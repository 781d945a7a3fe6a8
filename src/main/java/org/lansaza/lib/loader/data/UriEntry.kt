/*
 * Sealed base for picker entries identified by a Uri. Equality, hashing, ordering and toString all
 * use only uri, so two entries with the same uri count as equal and sort by Uri.compareTo whatever
 * else they hold. Subclasses supply the texts and the timestamp; sort order and features default
 * to 0 and an empty set.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import java.util.EnumSet

public sealed class UriEntry : PickerEntry, Comparable<UriEntry> {
    public abstract val uri: Uri
    public abstract fun getDisplayName(context: Context): String
    public abstract fun getSummary(context: Context): String
    public abstract fun getDescription(context: Context): String
    public abstract fun getTimestamp(context: Context): Long
    public open fun getSortOrder(): Int = 0
    public open fun getFeatures(): EnumSet<PresetFeatureEnum> = EnumSet.noneOf(PresetFeatureEnum::class.java)


    /**
     * A null or blank query matches nothing. Otherwise this is a case-insensitive substring test
     * on the summary or the description, and the display name is not checked.
     */
    public fun matchesQuery(context: Context, query: String?): Boolean {
        return !query.isNullOrBlank() &&
                (getSummary(context).contains(query, ignoreCase = true) ||
                        getDescription(context).contains(query, ignoreCase = true))
    }

    override fun compareTo(other: UriEntry): Int {
        return uri.compareTo(other.uri)
    }

    override fun equals(other: Any?): Boolean {
        return uri == (other as? UriEntry)?.uri
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun toString(): String {
        return uri.toString()
    }

    public fun getBaseUri(): Uri {
        return Uri.Builder()
            .scheme(uri.scheme)
            .authority(uri.authority)
            .path(uri.path)
            .build()
    }
}
