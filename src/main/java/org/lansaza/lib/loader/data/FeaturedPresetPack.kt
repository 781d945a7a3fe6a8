/*
 * Wraps one remote featured config item as a preset pack that has no local entries and is never
 * reported as installed. Title, author and category come straight from the item, with an empty
 * string when a value is null, and the description is trimmed to a few short lines. The
 * companion's loadFeaturedPacks parses the featured config text, keeps enabled items whose package
 * is not installed on the device, and turns each one into a primary and a secondary pack.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.coroutineTag
import org.lansaza.lib.extensions.isPackageInstalled
import org.lansaza.lib.remoteconfig.FeaturedConfig

/**
 * Pack built from a remote featured item, it has no local entries and is never reported as installed
 */
abstract class FeaturedPresetPack(
    private val featuredItem: FeaturedConfig.Item,
    license: License
): PresetPack(null, license) {

    /**
     * Parsed once at construction, so getUrl hands back the same Uri each time.
     */
    private val url: Uri = Uri.parse(featuredItem.url)
    private val name: String = featuredItem.packageName ?: ""

    override fun loadEntries(context: Context, filter: PresetEntry.Filter): List<PresetEntry> {
        return emptyList()
    }

    fun getName(): String {
        return name
    }

    override fun getTitle(context: Context): String {
        return featuredItem.title ?: ""
    }

    override fun getDescription(context: Context): String {
        // Keeps at most the first three non-blank lines that contain none of the filtered phrases,
        // matched ignoring case; e.g. "Nice clock", "Get the pro version", "", "Weather",
        // "Battery" gives "Nice clock\nWeather\nBattery".
        return (featuredItem.description ?: "")
            .lines()
            .asSequence()
            .filterNot { it.contains(" pro ", ignoreCase = true) }
            .filterNot { it.contains(" standalone ", ignoreCase = true) }
            .filterNot { it.contains(" pro.", ignoreCase = true) }
            .filterNot { it.contains(" download ", ignoreCase = true) }
            .filterNot { it.isBlank() }
            .take(3)
            .joinToString("\n")
    }

    override fun getRank(context: Context): Long = 0

    override fun getAuthor(context: Context): String {
        return featuredItem.author ?: ""
    }

    override fun getBadge(): Int {
        // Badge 1 only when the item requires pro and the license has no pro access; otherwise 0.
        return if (!license.hasProAccess() && license.requiresPro()) {
            1
        } else {
            0
        }
    }

    override fun getCategory(context: Context): String {
        return featuredItem.category ?: ""
    }

    override fun getUrl(): Uri {
        return url
    }

    override fun isInstalled(context: Context): Boolean {
        return false
    }

    companion object {
        fun loadFeaturedPacks(
            context: Context,
            featured: String,
            proUser: Boolean
        ): List<PresetPack> {
            // A parse result of null, or null items, ends the chain with an empty list.
            return FeaturedConfig
                .parse(featured)
                ?.items
                ?.filter { it.isEnabled }
                ?.filter { it.packageName?.let { !context.isPackageInstalled(it) } ?: false }
                ?.toList()
                ?.also {
                    KLog.info(
                        coroutineTag(this),
                        "Found ${it.size} featured items"
                    )
                }
                ?.flatMap {
                    // Each item yields two packs, so three items give six; each pack gets its own
                    // License built from the item's licenseInfo.
                    listOf(
                        FeaturedPresetPackPrimary(
                            featuredItem = it,
                            license = License(
                                isProUser = proUser,
                                licenseInfo = it.licenseInfo
                            )
                        ),
                        FeaturedPresetPackSecondary(
                            featuredItem = it,
                            license = License(
                                isProUser = proUser,
                                licenseInfo = it.licenseInfo
                            )
                        )
                    )
                }
                ?: emptyList()
        }
    }
}
