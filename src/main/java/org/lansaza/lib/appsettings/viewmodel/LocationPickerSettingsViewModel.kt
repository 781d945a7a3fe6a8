/*
 * Resolves a time zone for a picked location off the main thread. The option being resolved is
 * published through LiveData while the lookup runs, and cleared before the result is reported on
 * Main.
 */
package org.lansaza.lib.appsettings.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.lansaza.lib.location.LocationOption
import org.lansaza.lib.utils.GeocoderUtils
import java.util.TimeZone

class LocationPickerSettingsViewModel : ViewModel() {

    /**
     * Set by computeTZ for the length of a lookup and reset to null just before onResult is
     * called.
     */
    val option = MutableLiveData<LocationOption?>(null)


    fun computeTZ(context: Context, option: LocationOption, onResult: (Result<TimeZone>) -> Unit) =
        viewModelScope.launch(Dispatchers.Default) {
            // LiveData.value may only be assigned on the main thread, hence the separate Main
            // launch. It is posted before the lookup begins, so it comes before the later reset.
            viewModelScope.launch(Dispatchers.Main) {
                this@LocationPickerSettingsViewModel.option.value = option
            }

            // Any exception from the geocoder lookup becomes a failure instead of escaping the
            // coroutine. TimeZone.getTimeZone returns GMT for an ID it does not recognise rather
            // than throwing.
            val result = try {
                Result.success(TimeZone.getTimeZone(GeocoderUtils.findTimezoneId(context, option.latitude, option.longitude)))
            } catch (e : Exception) {
                Result.failure(e)
            }

            // The reset and the callback share one Main launch, so onResult runs on the main
            // thread and sees option already null.
            viewModelScope.launch(Dispatchers.Main) {
                this@LocationPickerSettingsViewModel.option.value = null
                onResult(result)
            }
        }

}
