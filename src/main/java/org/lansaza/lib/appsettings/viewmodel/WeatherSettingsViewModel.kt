/*
 * Runs the forced weather update of the weather settings through the location broker on the IO
 * dispatcher, retrying up to MAX_ATTEMPTS times until an attempt reports no error. Each attempt
 * posts an updating State with its zero-based attempt number, and the run ends with one ready
 * State that carries the last error, if any.
 */
package org.lansaza.lib.appsettings.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.lansaza.app.resources.R
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationServiceBroker

/**
 * State of the weather settings' forced update: up to [MAX_ATTEMPTS] tries through the location
 * broker, each one published while it runs; the last error, if any, is kept in the final state.
 */
class WeatherSettingsViewModel(application: Application) : AndroidViewModel(application) {

    class State(
        val isUpdating: Boolean,
        val attemptCount: Int,
        val isReady: Boolean,
        private val error: String?
    ) {
        val hasError: Boolean
            get() = error != null

        fun errorMessage(context: Context): String = error ?: ""

        fun statusText(context: Context): String = context.getString(R.string.action_updating)
    }

    val state = MutableLiveData<State>()

    fun refreshWeather(context: Context) {
        // A call while the last state still says updating is ignored, so a second tap does not
        // start a parallel run.
        if (state.value?.isUpdating == true) return
        val appContext = context.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            val broker = BrokerManager.getInstance(appContext)
                .getOrCreateBroker(BrokerType.LOCATION) as LocationServiceBroker
            var error: String? = null
            // Attempts run 0 to 3, so the fourth try is shown with attemptCount 3.
            for (attempt in 0 until MAX_ATTEMPTS) {
                state.postValue(State(true, attempt, false, null))
                // A null or empty string from the broker both count as success and stop the loop;
                // any other text is kept as the error and triggers the next attempt.
                error = broker.updateWeather(0)?.takeIf { it.isNotEmpty() }
                if (error == null) break
            }
            // The final state resets attemptCount to 0 and sets isReady; error is null after a
            // success or the message of the fourth failed attempt.
            state.postValue(State(false, 0, true, error))
        }
    }

    companion object {
        const val MAX_ATTEMPTS = 4
    }
}
