/*
 * Builds the support screen of the settings UI, where the base settings activity asks
 * getAppSettingsEntries for its list of entries. Each entry pairs a title, an optional description
 * and an icon with a click handler. The handlers open a web address, hand rating off to BuildEnv,
 * or start an action intent. The class holds no state of its own beyond its tag.
 */
package org.lansaza.app

import android.os.Bundle
import resources.Resources.DrawableRes as DrawableResources
import resources.Resources.StringRes as StringResources
import org.lansaza.config.BuildEnv
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.extensions.openUri
import org.lansaza.lib.extensions.startAction

class SupportSettingsActivity : BaseSettingsActivity() {

    /**
     * Tag the base class reads to identify this settings screen.
     */
    override val activityTag: String = "settings_support"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the base activity finishes its own setup before the title
        // is set.
        setToolBarTitle(getString(StringResources.support))
    }

    /**
     * Entries appear in the order written here, and listOfNotNull drops any entry that create
     * yields as null.
     */
    override suspend fun getAppSettingsEntries(): List<AppSettingsEntry> {
        return listOfNotNull(
            AppSettingsEntry.create {
                title = StringResources.support_kustom_kb_title
                description = StringResources.support_kustom_kb_desc
                icon = DrawableResources.ic_help
                onClick {
                    openUri("https://app.example")
                }
            },
            AppSettingsEntry.create {
                title = StringResources.support_reddit_title
                description = StringResources.support_reddit_desc
                icon = DrawableResources.ic_logo_reddit
                onClick {
                    openUri("https://reddit.com/r/example")
                }
            },
            AppSettingsEntry.create {
                title = StringResources.settings_translations
                description = StringResources.settings_translations_desc
                icon = DrawableResources.ic_settings_icon_translate
                onClick {
                    openUri("https://app.example/translate")
                }
            },
            AppSettingsEntry.create {
                title = StringResources.settings_rate
                description = StringResources.settings_rate_desc
                icon = DrawableResources.ic_settings_icon_rate
                onClick {
                    // Rating goes through BuildEnv rather than a fixed address, and it receives
                    // the application context instead of the activity.
                    BuildEnv.openRating(applicationContext)
                }
            },
            AppSettingsEntry.create {
                title = StringResources.dialog_changelog_title
                description = StringResources.dialog_changelog_desc
                icon = DrawableResources.ic_settings_icon_changelog
                onClick {
                    // The changelog is opened through an implicit action string, not a class
                    // reference.
                    startAction("org.lansaza.APP_CHANGELOG")
                }
            },
            AppSettingsEntry.create {
                // Unlike the other entries, this one has no description.
                title = StringResources.settings_privacy_policy
                icon = DrawableResources.ic_privacy_policy
                onClick ({
                    // The lambda fills the intent before launch with the asset path of the HTML
                    // page and the localized title for the screen that shows it.
                    startAction("org.lansaza.APP_HTML_ACTIVITY") {
                        it.putExtra(
                            "kustom.extra.ASSET_FILE_NAME",
                            "help/privacy_en.html"
                        )
                        it.putExtra(
                            "kustom.extra.ACTIVITY_TITLE",
                            getString(StringResources.settings_privacy_policy)
                        )
                    }
                })
            }
        )
    }
}
