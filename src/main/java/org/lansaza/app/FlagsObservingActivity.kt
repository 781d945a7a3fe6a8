/*
 * Keeps a subscription to the shared ContentUpdater flag stream while the activity is resumed, and
 * disposes of it on pause. Flags are debounced by 50 ms and passed to updateFlags. About 20 ms
 * after each delivery, empty flags are published again. Subscribing also publishes empty flags
 * right away.
 */
package org.lansaza.app

import android.os.Handler
import io.reactivex.disposables.Disposable
import org.lansaza.lib.ContentFlags
import org.lansaza.lib.ContentUpdater

/**
 * An Activity that can subscribe and observe changes in flags
 */
abstract class FlagsObservingActivity : PresetManagerActivity() {

    private val handler = Handler()
    private var flagsSubscription: Disposable? = null

    private fun subscribeFlags() {
        // A new subscription is made only when there is no live one, so repeated resumes do not
        // stack subscribers.
        if (flagsSubscription == null || flagsSubscription?.isDisposed == true) {
            flagsSubscription = ContentUpdater.getInstance()
                .debounce(50)
                .subscribe {
                    updateFlags(it)
                    // Publish empty flags again shortly after handling the received ones
                    handler.postDelayed({ ContentUpdater.getInstance().publishFlags(ContentFlags.EMPTY) }, 20)
                }
        }
        ContentUpdater.getInstance().publishFlags(ContentFlags.EMPTY)
    }

    override fun onPause() {
        super.onPause()
        flagsSubscription?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        subscribeFlags()
    }

    override fun onFlagsChanged(flags: ContentFlags) {
        super.onFlagsChanged(flags)
    }
}
