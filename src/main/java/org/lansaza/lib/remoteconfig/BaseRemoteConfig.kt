package org.lansaza.lib.remoteconfig

import android.content.Context
import kotlinx.coroutines.CompletableDeferred

/**
 * Shared state of remote config implementations: [configReady] completes once the values are active.
 */
abstract class BaseRemoteConfig(context: Context) : RemoteConfig {
    protected val configReady = CompletableDeferred<Unit>()
}
