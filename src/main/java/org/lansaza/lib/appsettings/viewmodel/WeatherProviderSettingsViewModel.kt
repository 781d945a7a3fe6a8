/*
 * Checks off the main thread whether the weather plugin service reports an active subscription for
 * a chosen source, and publishes that source through LiveData during the check. The outcome is
 * success(true), or a failure carrying either a SecurityException or whatever the client threw.
 */
package org.lansaza.lib.appsettings.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.lansaza.lib.options.WeatherSource
import org.lansaza.lib.weather.WeatherPluginServiceClient

class WeatherProviderSettingsViewModel: ViewModel() {

    /**
     * Holds the source under validation while validateLicense runs, then is reset to null after
     * onResult returns.
     */
    val selectedSource = MutableLiveData<WeatherSource?>(null)

    fun validateLicense(context: Context, source: WeatherSource, onResult: (Result<Boolean>) -> Unit) =
        viewModelScope.launch(Dispatchers.Default) {
            viewModelScope.launch(Dispatchers.Main) {
                this@WeatherProviderSettingsViewModel.selectedSource.value = source
            }

            val result = try {
                val client =
                    WeatherPluginServiceClient.getInstance(context)
                // A missing subscription is turned into a SecurityException failure, so callers
                // never receive success(false).
                if ( client.hasSubscription() ) {
                    Result.success(true)
                } else {
                    Result.failure(SecurityException("License invalid or expired"))
                }
            } catch (e : Exception) {
                Result.failure(e)
            }
            // Unlike the time-zone picker, onResult is invoked directly on a Default dispatcher
            // thread. A callback that touches views or LiveData.value has to switch to Main
            // itself.
            onResult(result)

            // The reset is posted to Main only after onResult has returned, because LiveData.value
            // may only be assigned on the main thread.
            viewModelScope.launch(Dispatchers.Main) {
                this@WeatherProviderSettingsViewModel.selectedSource.value = null
            }
        }
}
