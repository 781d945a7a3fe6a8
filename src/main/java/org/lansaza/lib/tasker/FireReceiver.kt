/*
 * Handles Tasker fire-setting broadcasts. It drops other actions, reads the plugin bundle, then
 * picks a route by which TaskerExtras check passes. A variable bundle is forwarded as a "tasker"
 * broadcast through the BROADCAST broker. A preset bundle with a KFile path starts a
 * PresetExportTask for the given widget id.
 */
package org.lansaza.lib.tasker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.lansaza.lib.KFile
import org.lansaza.lib.brokers.CoreServiceBroker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.extensions.TAG

/**
 * Receives broadcasts from Tasker which offers settings to be fired
 */
class FireReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        val action = intent.action
        // Any other action returns early.
        if ("com.twofortyfouram.locale.intent.action.FIRE_SETTING" != action) {
            TAG
            return
        }
        val extras = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        // The variable check runs first, but it rejects any bundle that holds the preset key, so
        // such bundles fall through to the preset check.
        if (TaskerExtras.isValidVariableBundle(extras)) {
            val varName = extras?.getString(TaskerExtras.VAR_NAME_KEY) ?: ""
            // The value is read untyped and stringified, so an int 5 is sent as "5".
            val varValue: Any = extras?.get(TaskerExtras.VAR_VALUE_KEY) ?: ""
            (BrokerManager.getInstance(context).getBroker(BrokerType.BROADCAST) as CoreServiceBroker)
                .sendBroadcastData("tasker", varName, varValue.toString())
        } else if (TaskerExtras.isValidPresetBundle(extras)) {
            // The key's presence was already checked. The -1 fallback covers a non-int value.
            val widgetId = extras?.getInt(TaskerExtras.WIDGET_ID_KEY, -1) ?: -1
            val presetPath = extras?.getString(TaskerExtras.PRESET_KEY) ?: ""
            // A path that fails this test is dropped without any log or result.
            if (KFile.isKfileString(presetPath)) {
                PresetExportTask(context, widgetId).execute(KFile.Builder(presetPath).build())
            }
        }
    }
}
