package org.lansaza.lib.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.lansaza.lib.KLog

/**
 * One analytics event with an action (e.g. "api_request" / "update_weather"); the caller fills
 * its other arguments when it is sent.
 */
class AnalyticsEvent(context: Context, private val eventName: String, private val action: String = "") {
    private val analytics = FirebaseAnalytics.getInstance(context)

    fun send(fill: (Bundle) -> Unit) {
        val bundle = Bundle()
        if (action.isNotEmpty()) {
            bundle.putString("action", action)
        }
        fill(bundle)
        KLog.v(TAG, "%s: %s", eventName, bundle)
        analytics.logEvent(eventName, bundle)
    }

    companion object {
        private val TAG = KLog.tagOf(AnalyticsEvent::class.java)
    }
}
