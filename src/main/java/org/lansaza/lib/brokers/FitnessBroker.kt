/*
 * Binds to FitnessService in the constructor and answers fitness queries through the
 * FitnessServiceApi proxy. The connection callbacks hand that proxy in through setService. The
 * getters check only serviceBound, so a null proxy is absorbed by the safe call, giving 0 for the
 * numeric getters and null for the object getters. A RemoteException is logged and returns the
 * same fallback; getDateTime falls back to the current time instead. After a disconnect clears the
 * flag, a full onRefresh binds again, and onRelease unbinds.
 */
package org.lansaza.lib.brokers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import androidx.annotation.WorkerThread
import java.lang.ref.WeakReference
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.lansaza.lib.KLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.services.FitnessService
import org.lansaza.lib.services.FitnessServiceApi
import org.lansaza.lib.services.model.FitnessCalories
import org.lansaza.lib.services.model.FitnessElevation
import org.lansaza.lib.services.model.FitnessHeartRate
import org.lansaza.lib.services.model.FitnessSleep

class FitnessBroker(kBrokerManager: BrokerManager?) : Broker(kBrokerManager) {

    /**
     * Set only through setService, which the connection callbacks call with the proxy on connect
     * and with null on disconnect.
     */
    private var service: FitnessServiceApi? = null
    private val serviceConnection: ServiceConnection = FitnessServiceConnection(this)
    private var serviceBound = false

    init {
        bindFitnessService()
    }

    private fun unbindFitnessService() {
        if (serviceBound) {
            val context = getContext()
            try {
                context.unbindService(serviceConnection)
            } catch (ignored: Exception) {
            }
        }
        // Cleared even when unbinding threw, so a later bindFitnessService is not blocked by a
        // stale flag.
        serviceBound = false
    }

    private fun bindFitnessService() {
        if (!serviceBound) {
            val intent = Intent(getContext(), FitnessService::class.java)
            // True only once bindService has accepted the request; the proxy may still be null
            // until onServiceConnected runs.
            serviceBound =
                getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * The annotation marks this for background threads; resetClient is a remote call.
     */
    @WorkerThread
    fun refreshFitness() {
        if (serviceBound) {
            try {
                // Does nothing while the proxy has not yet been delivered.
                service?.resetClient()
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
            }
        }
    }

    fun setService(service: FitnessServiceApi?) {
        this.service = service
    }

    override fun onRelease() {
        unbindFitnessService()
    }

    override fun onRefresh(full: Boolean) {
        if (full) {
            if (service == null || !serviceBound) {
                bindFitnessService()
            }
        }
    }

    fun getService(): FitnessServiceApi? = this.service

    fun getDataString(startTime: Long, endTime: Long, fitnessType: Int): String? {
        return if (serviceBound) {
            try {
                service?.getSegmentName(startTime, endTime, fitnessType)
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
                null
            }
        } else null
    }

    fun getCalories(startTime: Long, endTime: Long, period: String?, fitnessType: Int): FitnessCalories? {
        return if (serviceBound) {
            try {
                // Active calories are those of the activity (or of the default active set);
                // resting ones those of the "inactive" set.
                val active = service?.getCalories(startTime, endTime, period, fitnessType) ?: return null
                // A missing resting value counts as 0. For example, active 300 and resting 1200
                // give FitnessCalories(300f, 1200f, 1500f).
                val resting = service?.getCalories(startTime, endTime, "inactive", fitnessType) ?: 0L
                FitnessCalories(active.toFloat(), resting.toFloat(), (active + resting).toFloat())
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
                null
            }
        } else null
    }

    fun getStepCount(startTime: Long, endTime: Long, period: String?): Long {
        return if (serviceBound) {
            try {
                // The numeric getters give 0 when unbound, not yet connected, or after a failed
                // remote call. Such a 0 cannot be told apart from a real zero reading.
                // The number of activity segments: the fd "count".
                service?.getActivityDuration(startTime, endTime, period) ?: 0
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
                0
            }
        } else 0
    }

    fun getDistance(start: Long, end: Long, period: String?, fitnessType: Int): Long {
        return if (serviceBound) {
            try {
                // Gives 0 when the proxy is null, like the other numeric getters.
                service?.getDistance(start, end, period, fitnessType) ?: 0
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
                0
            }
        } else 0
    }

    fun getSpeed(startTime: Long, endTime: Long, period: String?, fitnessType: Int): Long {
        return if (serviceBound) {
            // Integer division truncates, so 90500 ms gives 90 seconds.
            try {
                // The active time in seconds (the service answers milliseconds): the fd "time".
                (service?.getActiveTime(startTime, endTime, period, fitnessType) ?: 0) / 1000
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
                0
            }
        } else 0
    }

    fun getElevation(startTime: Long, endTime: Long, period: String?, fitnessType: Int): FitnessElevation? {
        return if (serviceBound) {
            // Returns null in both branches, whatever the binding state.
            try {
                // The fitness service reads no elevation data.
                null
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
                null
            }
        } else null
    }

    fun getHeartRate(startTime: Long, endTime: Long, period: String?, fitnessType: Int): FitnessHeartRate? {
        return if (serviceBound) {
            try {
                // The fitness service reads no heart rate data.
                null
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
                null
            }
        } else null
    }

    fun getSleep(startTime: Long, endTime: Long): FitnessSleep? {
        return if (serviceBound) {
            // Passes "sleep" as the period and Int.MIN_VALUE as the fitness type; a null proxy
            // gives null rather than a FitnessSleep.
            try {
                // Sleep is the time of the sleep activities in the range.
                service?.getActiveTime(startTime, endTime, "sleep", Int.MIN_VALUE)?.let { FitnessSleep(it) }
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
                null
            }
        } else null
    }

    fun getDateTime(start: Long, end: Long, period: String?, fitnessType: Int, zone: DateTimeZone?): DateTime {
        if (serviceBound) {
            try {
                // A null proxy returns the current time at once. Otherwise the UTC instant is
                // converted into the requested zone, and Joda treats a null zone as the default
                // zone.
                val utcTime = service?.getTotalActiveTime(start, end, period, fitnessType)
                // The service returns UTC millis, shown in the requested zone
                DateTime(utcTime ?: return DateTime(), DateTimeZone.UTC).toDateTime(zone)?.let {
                    return it
                }
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
            }
        }
        // Reached when unbound or when the remote call fails: the current time in the default
        // zone, which callers cannot tell from a real reading.
        return DateTime()
    }

    fun getActiveTime(startTime: Long, endTime: Long, period: String?, fitnessType: Int): Long {
        return if (serviceBound) {
            try {
                // The step count: what the fd function reads for "steps".
                service?.getSteps(startTime, endTime, period, fitnessType) ?: 0
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
                0
            }
        } else 0
    }

    private class FitnessServiceConnection(broker: FitnessBroker) : ServiceConnection {
        /**
         * Held weakly so the binding does not keep the broker alive; once the broker is collected,
         * the callbacks only log.
         */
        private val brokerRef: WeakReference<FitnessBroker>

        init {
            brokerRef = WeakReference(broker)
        }

        override fun onServiceConnected(name: ComponentName?, boundService: IBinder?) {
            val broker = brokerRef.get()
            if (broker == null) {
                KLog.warn(TAG, "onServiceConnected: broker destroyed")
                return
            }
            // The proxy is stored before the FITNESS notification, so listeners can query at once.
            broker.setService(FitnessServiceApi.Stub.asInterface(boundService))
            broker.notifyUpdate(UpdateFlags.FITNESS)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            val broker = brokerRef.get()
            if (broker == null) {
                KLog.warn(TAG, "onServiceDisconnected: broker destroyed")
                return
            }
            broker.setService(null)
            // Clearing the flag lets the next full onRefresh bind again.
            broker.serviceBound = false
        }
    }

    companion object {
        private val TAG = KLog.tagFor(FitnessBroker::class.java)
    }
}
