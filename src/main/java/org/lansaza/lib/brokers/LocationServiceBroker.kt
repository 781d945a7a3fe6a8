/*
 * Connects the broker framework to a bound CoreService through its ICoreService binder, and caches
 * location data for up to four slots. Construction binds the service. BrokerServiceConnection then
 * stores the interface, replays onActiveChanged with the visibility state and notifies ALL. Every
 * remote call first checks that iCoreService is set and serviceBound is true. Before connection or
 * after release, callers get a fallback instead: defaultLocation, false, an empty result or a
 * status string. Service writes and refreshes end in clearLocationCache, which drops the cache and
 * notifies subscribers, so the next getLocation reads from the service again.
 */
package org.lansaza.lib.brokers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import java.lang.ref.WeakReference
import java.util.HashMap
import org.lansaza.lib.KEnv
import org.lansaza.lib.KLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.location.MockLocationData
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.services.ICoreService

class LocationServiceBroker(brokerManager: BrokerManager?) :
    Broker(brokerManager) {

    private var iCoreService: ICoreService? = null

    /**
     * The connection holds the broker only through a WeakReference, so a pending bind callback
     * does not keep a released broker reachable.
     */
    private val serviceConnection = BrokerServiceConnection(this)
    private val defaultLocation: LocationData
    /**
     * Created lazily with four slots, one per location index; null means nothing is cached. It is
     * filled only while the broker is active.
     */
    private var locationCache: Array<LocationData?>? = null

    /**
     * Stops the forced address and weather loop in onUpdate from running again while it is already
     * running; deactivation resets it.
     */
    private var isUpdateInProgress: Boolean = false
    /**
     * Holds the result of bindService; it is cleared on unbind and on service disconnect.
     */
    private var serviceBound: Boolean = false

    init {
        defaultLocation = MockLocationData()
        bindCoreService()
    }

    private fun bindCoreService() {
        // Binding again on the same connection is skipped while already bound.
        if (!serviceBound) {
            serviceBound =
                context.bindService(
                    Intent(context, CoreService::class.java),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE
                )
        }
    }

    private fun unbindCoreService() {
        if (serviceBound) {
            // unbindService throws IllegalArgumentException for a connection that is not
            // registered; the exception is swallowed here.
            try {
                context.unbindService(serviceConnection)
            } catch (ignored: Exception) {
            }
        }
        // The flag is reset even when nothing was bound, so the next bindCoreService always
        // attempts a fresh bind.
        serviceBound = false
    }

    override fun onRelease() {
        unbindCoreService()
    }

    /**
     * Asks the service to refresh location with the force flag. Only when forced does it also
     * request address and air quality for each index the service reports valid. It always returns
     * false.
     */
    override fun onUpdate(flags: UpdateFlags, force: Boolean): Boolean {
        if (iCoreService != null && serviceBound) {
            try {
                iCoreService?.refreshLocation(force)
                if (force) {
                    if (!isUpdateInProgress) {
                        isUpdateInProgress = true
                        // 0..3 is inclusive, giving four indices, which matches the four-slot
                        // cache.
                        for (i in 0..3) {
                            if (isIndexActive(i)) {
                                updateAddress(i)
                                updateWeather(i)
                            }
                        }
                        isUpdateInProgress = false
                    } else {
                        KLog.w(tag(), "Update already in progress")
                    }
                }
                // Reached after every successful refresh, forced or not, so the cache is always
                // dropped afterwards.
                clearLocationCache()
            } catch (e: RemoteException) {
                KLog.e(tag(), "Unable to talk with service: ${e.message}")
            }
        }
        return false
    }

    override fun onActiveChanged(enabled: Boolean) {
        // onServiceDisconnected clears serviceBound, so activation after a disconnect binds again.
        if (enabled && (iCoreService == null || !serviceBound)) {
            bindCoreService()
        }
        if (isActive && enabled) {
            onUpdate(UpdateFlags.EMPTY, false)
        }
        if (!enabled) {
            isUpdateInProgress = false
        }
    }

    /**
     * Returns the service's reply, the exception message on failure, or a fixed message when not
     * connected. A null or empty reply clears the cache.
     */
    fun updateAddress(index: Int): String? {
        if (iCoreService != null && serviceBound) {
            var res: String? = null
            try {
                res = iCoreService?.requestLocation(index)
                if (TextUtils.isEmpty(res)) {
                    clearLocationCache()
                }
            } catch (e: Exception) {
                KLog.e(tag(), "Unable to update address", e)
                res = e.message
            }

            return res
        }
        return "Location service not active"
    }

    /**
     * Same contract as updateAddress, but calls requestAirQuality.
     */
    fun updateWeather(index: Int): String? {
        if (iCoreService != null && serviceBound) {
            var res: String? = null
            try {
                res = iCoreService?.requestAirQuality(index)
                if (TextUtils.isEmpty(res)) {
                    clearLocationCache()
                }
            } catch (e: Exception) {
                KLog.e(tag(), "Unable to update weather", e)
                res = e.message
            }

            return res
        }
        return "Weather service not active"
    }

    fun getUpdatedIndices(): Array<Int> {
        // Returns an empty array when not connected, because isIndexActive then returns false.
        return (0..3).filter { isIndexActive(it) }.toTypedArray()
    }

    /**
     * While active, a cached entry is returned without a remote call. Otherwise the data is
     * fetched and, if active and non-null, stored. For example, with a null cache and index 2, a
     * four-null array is created and slot 2 is set. A failed or null fetch returns
     * defaultLocation.
     */
    fun getLocation(index: Int): LocationData {
        if (isActive) {
            locationCache?.getOrNull(index)?.let { return it }
        }
        var ld: LocationData? = null
        if (iCoreService != null && serviceBound) {
            try {
                ld = iCoreService?.getLocationData(index)
                if (isActive && ld != null) {
                    // Locks on the value of tag(), the same lock clearLocationCache takes, so
                    // cache creation and clearing do not interleave.
                    synchronized(tag()) {
                        if (locationCache == null) locationCache = arrayOfNulls(4)
                        locationCache?.set(index, ld)
                    }
                }
            } catch (e: RemoteException) {
                KLog.e(tag(), "Unable to talk with service: ${e.message}")
            }

        }
        return ld ?: defaultLocation
    }

    /**
     * Serializes a LocationDataMap with Gson. It holds only valid indices whose data reports
     * isComplete(), so an incomplete fallback such as defaultLocation is left out.
     */
    fun exportLocationsJson(): String {

        val locationMap = LocationDataMap()
        for (i in 0..3) {
            if (isIndexActive(i)) {
                val data = getLocation(i)
                if (data.isComplete()) {
                    locationMap.data[i] = data
                }
            }
        }
        return KEnv.getGson().toJson(locationMap)
    }

    fun clearLocationCache() {
        // When inactive, nothing is cleared or notified.
        if (isActive) {
            synchronized(tag()) {
                locationCache = null
                notifyUpdate(UpdateFlags.ALL)
            }
        }
    }

    fun isIndexActive(index: Int): Boolean {
        if (iCoreService != null && serviceBound) {
            try {
                return iCoreService?.isLocationValid(index) ?: false
            } catch (e: RemoteException) {
                KLog.e(tag(), "Unable to talk with service: ${e.message}")
            }
        }
        return false
    }

    /**
     * Expects JSON in the LocationDataMap shape that exportLocationsJson produces. Each entry is
     * pushed only to an index the service currently reports valid. A RemoteException on one index
     * is logged and the loop continues. A parse failure is logged and nothing is applied.
     */
    fun importLocations(data: String) {
        try {
            val indexedLocation =
                KEnv.getGson().fromJson(data, LocationDataMap::class.java)
            for ((index, location) in indexedLocation.data) {
                if (this.iCoreService != null && serviceBound && isIndexActive(index)) {
                    try {
                        iCoreService?.updateLocationData(index, location)
                        clearLocationCache()
                    } catch (e: RemoteException) {
                        KLog.e(tag(), "Unable to talk with service: ${e.message}")
                    }

                }
            }
        } catch (e: Exception) {
            KLog.e(tag(), "Unable to parse location data", e)
        }
    }

    fun applyServiceEnabled(enable: Boolean) {
        if (iCoreService != null && serviceBound) {
            try {
                iCoreService?.refreshLocation(enable)
                clearLocationCache()
            } catch (e: RemoteException) {
                KLog.e(tag(), "Unable to talk with service: ${e.message}")
            }
        }
    }

    fun notifySubsChanged() {
        if (iCoreService != null && serviceBound) {
            try {
                iCoreService?.refreshWeather()
            } catch (e: Exception) {
                KLog.e(tag(), "Unable to notify subs changed", e)
            }
        }
    }

    /**
     * Wrapper object so that Gson writes the map under a "data" field; the Int keys appear as JSON
     * strings, for example {"data":{"2":{...}}}.
     */
    private class LocationDataMap {
        val data = HashMap<Int, LocationData>()
    }

    private class BrokerServiceConnection constructor(broker: LocationServiceBroker) :
        ServiceConnection {

        private val brokerRef = WeakReference<LocationServiceBroker>(broker)

        override fun onServiceConnected(name: ComponentName?, boundService: IBinder?) {
            val broker =
                brokerRef.get()
                    ?: return KLog.e(
                        tag(),
                        "onServiceConnected: broker destroyed"
                    )

            broker.iCoreService = ICoreService.Stub.asInterface(boundService)
            // Replays activation with the current visibility, so a visible broker runs onUpdate
            // now that the service is available.
            broker.onActiveChanged(broker.isVisible)
            broker.notifyUpdate(UpdateFlags.ALL)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            val broker =
                brokerRef.get()
                    ?: return KLog.e(
                        tag(),
                        "onServiceDisconnected: broker destroyed"
                    )

            broker.iCoreService = null
            // Clearing serviceBound lets the next onActiveChanged(true) bind again.
            broker.serviceBound = false
        }
    }
}
