/*
 * Base activity that, on creation, sends the user to the app intro screen and closes itself when
 * the intro was never shown or the major version is above the last changelog shown. Both values
 * come from persistent properties; stopAds is an open hook returning the build variant.
 */
package org.lansaza.lib.editor

import android.content.Intent
import android.os.Bundle

import org.lansaza.app.KActivity
import org.lansaza.app.LicenseActivity
import org.lansaza.config.BuildEnv
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.extensions.getMajorVersionCode
import org.lansaza.lib.navigation.EditorDrawerCallbacks

abstract class MainAppActivity : LicenseActivity(), EditorDrawerCallbacks {

    private val lastShownChangelog by KActivity.PersistentInt("last_changelog_shown")
    private val appIntroShown by KActivity.PersistentBoolean("intro_shown")

    open fun stopAds(): PresetVariant {
       return BuildEnv.getInstance().variant()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Example: version code 3020100 gives major version 3, so a stored value of 2 reopens the
        // intro.
        if (!appIntroShown || getMajorVersionCode() > lastShownChangelog) {
            val introIntent = Intent("org.lansaza.APP_INTRO")
            // Setting the package keeps this implicit intent inside the app.
            introIntent.`package` = packageName
            startActivity(introIntent)
            finish()
        }
    }
}
