package org.lansaza.lib.remoteconfig

import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import org.lansaza.lib.KEnv

/**
 * The featured preset packs list (a JSON object with an "items" array) as the remote config
 * serves it.
 */
class FeaturedConfig {

    @SerializedName("items")
    val items: List<Item>? = null

    class Item {
        @SerializedName("url") val url: String? = null
        @SerializedName("pkg") val packageName: String? = null
        @SerializedName("title") val title: String? = null
        @SerializedName("description") val description: String? = null
        @SerializedName("author") val author: String? = null
        @SerializedName("category") val category: String? = null
        @SerializedName("enabled") val isEnabled: Boolean = true
        /** "pro" when the pack needs pro, else free. */
        @SerializedName("license") val licenseInfo: String? = null
    }

    companion object {
        /** Null when the text is not a featured list. */
        @JvmStatic
        fun parse(json: String?): FeaturedConfig? = try {
            json?.let { KEnv.getGson().fromJson(it, FeaturedConfig::class.java) }
        } catch (e: JsonParseException) {
            null
        }
    }
}
