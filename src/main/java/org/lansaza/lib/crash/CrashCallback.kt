/*
 * Receives the context, failing thread and throwable when a fatal crash is handled.
 */
package org.lansaza.lib.crash

import android.content.Context

interface CrashCallback {
    fun onCrash(context: Context, thread: Thread, ex: Throwable)

}
