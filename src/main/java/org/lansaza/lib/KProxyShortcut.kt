/*
 * Runs as an invisible Activity that turns an incoming intent into a broadcast and then closes
 * itself. An intent whose data URI uses the app's own scheme is read as a global-variable
 * assignment and sent as a switch-global broadcast. Any other intent is passed to
 * `dispatchIntent`, which broadcasts the intent encoded in its URI string extra. `onCreate` and
 * `onNewIntent` both go through `handleIntent`, so the activity behaves the same whether it is
 * newly created or reused.
 */
package org.lansaza.lib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import kb.AppResources
import org.lansaza.config.BuildEnv
import org.lansaza.lib.extensions.logTag
import java.util.Locale

class KProxyShortcut : Activity() {
    private fun handleIntent(intent: Intent) {
        // An intent with no data has a null scheme here, so it takes the dispatch branch.
        if (intent.data?.scheme == getString(AppResources.Strings.data_uri_scheme)) {
            handleKustomIntent(intent)
        } else {
            dispatchIntent(this, intent)
        }
        finish()
    }

    /**
     * This handler will process intents like "scheme://g/var_name/var_value"
     */
    private fun handleKustomIntent(intent: Intent) {
        KLog.info(logTag(), "Handling kustom intent ${intent.data}")
        val buildEnv = BuildEnv.current().variant()
        // The host is lowercased and trimmed, so "G" and "global" both match; any other host is
        // ignored with no broadcast.
        when (intent.data?.host?.lowercase(Locale.ROOT)?.trim()) {
            "global", "g" -> {
                // We have a global assignation ("scheme://g/var_name/value")
                val name = intent.data?.pathSegments?.getOrNull(0)?.lowercase(Locale.ROOT)?.trim()
                val value = intent.data?.pathSegments?.getOrNull(1)?.lowercase(Locale.ROOT)?.trim()
                // A URI with fewer than two path segments sends nothing.
                if (name != null && value != null) {
                    KLog.info(logTag(), "Setting global $name to $value")
                    val globalAction = KustomUpdateReceiver.getSwitchGlobalAction(buildEnv)
                    val globalIntent = Intent(globalAction).apply {
                        putExtra("org.lansaza.extra.GLOBAL_NAME", name)
                        putExtra("org.lansaza.extra.GLOBAL_VALUE", value)
                    }
                    sendBroadcast(globalIntent)

                }
            }
        }
    }

    override fun onCreate(savedInstance: Bundle?) {
        handleIntent(intent)
        super.onCreate(savedInstance)
    }

    override fun onNewIntent(intent: Intent) {
        handleIntent(intent)
    }

    companion object {
        private const val extraIntentUri = "org.lansaza.lib.extra.INTENT_URI"
        private val TAG = KLog.tagFor(KProxyShortcut::class.java)

        @JvmStatic
        fun dispatchIntent(context: Context, intent: Intent) {
            // Intents without this extra are dropped without any log message.
            if (intent.hasExtra(extraIntentUri)) {
                val uri = intent.getStringExtra(extraIntentUri)
                try {
                    // A null or malformed URI string throws here and is only logged, so the
                    // activity still finishes.
                    val i = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
                    context.sendBroadcast(i)
                } catch (e: Exception) {
                    KLog.warnWithError(TAG, "Unable to start intent", e)
                }

            }
        }
    }

}
