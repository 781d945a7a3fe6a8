package org.lansaza.feature.fitness

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import javax.inject.Inject
import org.lansaza.feature.fitness.model.FitnessClientStatus

/**
 * Access to the device's fitness data for the requirement screen: its status is OK when the
 * activity-recognition permission is granted. There is no separate fitness app to hand over to,
 * so no resolution intent is offered and the caller falls back to the runtime permission request.
 */
class FitnessClient @Inject constructor(private val context: Context) {

    private var connected = false

    fun connect() {
        connected = true
    }

    fun getStatus(): FitnessClientStatus =
        if (connected && ContextCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            FitnessClientStatus.OK
        } else {
            FitnessClientStatus.PERMISSION_REQUIRED
        }

    @Suppress("UNUSED_PARAMETER")
    fun getResolutionIntent(permissions: Set<String>): Intent? = null

    companion object {
        const val PERMISSION = "android.permission.ACTIVITY_RECOGNITION"
    }
}
