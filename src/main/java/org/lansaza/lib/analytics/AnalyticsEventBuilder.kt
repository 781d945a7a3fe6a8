package org.lansaza.lib.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import org.apache.commons.lang3.StringUtils
import org.lansaza.lib.KLog

/**
 * Builds one analytics event (an update of a provider: which one, with which key group, whether
 * it worked) and logs it.
 */
class AnalyticsEventBuilder(context: Context, private val eventName: String) {
    private val analytics = FirebaseAnalytics.getInstance(context)
    private var itemId = ""
    private var groupId = ""
    private var transactionId = ""
    private var success: Boolean? = null

    fun setItemId(itemId: String) = apply { this.itemId = itemId }

    fun setGroupId(groupId: String) = apply { this.groupId = groupId }

    /** Identifies the key used by a few of its characters (never the whole key) and its group. */
    fun setTransactionKey(key: String?, type: String) = apply {
        transactionId = StringUtils.reverse(StringUtils.substring(key, 4, 8)) + "_" + type.lowercase(Locale.US)
    }

    /** Identifies the place by its whole degrees, e.g. 45.7, 9.2 gives "4509". */
    fun setLocation(lat: Double, lon: Double) = apply {
        transactionId = String.format(Locale.US, "%02d%02d", lat.toInt(), lon.toInt())
    }

    fun setSuccess(success: Boolean) = apply { this.success = success }

    fun logEvent() {
        val bundle = Bundle()
        bundle.putString("item_id", itemId)
        bundle.putString("group_id", groupId)
        if (transactionId.isNotEmpty()) {
            bundle.putString("transaction_id", success?.let { transactionId + if (it) "_ok" else "_ko" } ?: transactionId)
        }
        KLog.v(TAG, "%s: %s", eventName, bundle)
        analytics.logEvent(eventName, bundle)
    }

    companion object {
        private val TAG = KLog.tagOf(AnalyticsEventBuilder::class.java)
    }
}
