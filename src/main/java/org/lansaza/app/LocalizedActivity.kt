package org.lansaza.app

import android.os.Bundle
import java.util.Locale
import org.lansaza.config.LocaleConfig

/**
 * A base activity that takes care about Android locale management
 */
abstract class LocalizedActivity : KActivity() {

    private var currentLocale: Locale? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The returned locale is kept so onResume can spot a later change.
        currentLocale = LocaleConfig.get(this).applyLocale(this)
        // Also apply the locale to the application context
        LocaleConfig.get(this).applyLocale(this.applicationContext)
    }

    override fun onResume() {
        super.onResume()
        // Recreate once the configured locale differs from the applied one.
        if (currentLocale != LocaleConfig.get(this).locale) {
            recreate()
        }
    }

    override fun onConfigChanged() {
        super.onConfigChanged()
        if (currentLocale != LocaleConfig.get(this).locale) {
            recreate()
        }
    }

    override fun onPostSetup() {}
}
