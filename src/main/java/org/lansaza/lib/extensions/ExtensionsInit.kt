package org.lansaza.lib.extensions

import android.app.Application

/**
 * Start-up work of the extensions: reads the app's version once, so that later lookups come
 * from the cache
 */
object ExtensionsInit {

    @JvmStatic
    fun init(app: Application) {
        app.getVersionCode()
        app.getVersionName()
    }
}
