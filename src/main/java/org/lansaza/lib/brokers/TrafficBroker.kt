/*
 * Binds to the app's CoreService in order to query traffic totals over a time range, and computes
 * live transfer rates from the TrafficStats byte counters. Binding starts in the constructor, and
 * the ICoreService proxy arrives later through CoreServiceConnection, so coreService stays null
 * until the system connects. Each of the four rate properties keeps its own byte-and-time snapshot
 * and measures the rate against it. Becoming active rebinds if the service was lost, and onRelease
 * unbinds.
 */
package org.lansaza.lib.brokers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.TrafficStats
import android.os.IBinder
import android.os.RemoteException
import java.lang.ref.WeakReference
import org.joda.time.DateTime
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.services.ICoreService
import org.lansaza.lib.traffic.TrafficInfo

class TrafficBroker(brokerManager: BrokerManager?) : Broker(brokerManager) {
    private val serviceConnection = CoreServiceConnection(this)
    /**
     * Holds the result of bindService and is set false again on unbind or disconnect; it can be
     * true while coreService is still null because the connection has not yet arrived.
     */
    private var serviceBound = false
    private var coreService: ICoreService? = null
    /**
     * Snapshot pairs of byte counter and wall-clock millis, one pair per rate property; a zero
     * byte count means no snapshot has been taken yet.
     */
    private var lastCurrentMobileRxBytes: Long = 0
    private var lastCurrentMobileRxDate: Long = 0
    private var lastCurrentMobileTxBytes: Long = 0
    private var lastCurrentMobileTxDate: Long = 0
    private var lastCurrentTotalRxBytes: Long = 0
    private var lastCurrentTotalRxDate: Long = 0
    private var lastCurrentTotalTxBytes: Long = 0
    private var lastCurrentTotalTxDate: Long = 0

    init {
        bindCoreService()
    }

    private fun bindCoreService() {
        if (!serviceBound) {
            serviceBound = context.bindService(
                Intent(
                    context,
                    CoreService::class.java
                ), serviceConnection, Context.BIND_AUTO_CREATE
            )
        }
    }

    /**
     * Failures from unbindService are ignored, and the flag is cleared in all cases, so a later
     * bind attempt is not blocked.
     */
    private fun unbindCoreService() {
        if (serviceBound) {
            try {
                context.unbindService(serviceConnection)
            } catch (e: Exception) {
            }
        }
        serviceBound = false
    }


    override fun onRelease() {
        unbindCoreService()
    }

    override fun onActiveChanged(active: Boolean) {
        if (active) {
            // If bindService succeeded but the connection has not arrived yet, serviceBound is
            // true and bindCoreService does nothing, so no second bind is made.
            if (coreService == null || !serviceBound) {
                bindCoreService()
            }
        }
    }

    fun getCoreService(): ICoreService? {
        return coreService
    }

    /**
     * Bytes per second since the last snapshot: with a snapshot of 1,000,000 bytes at t=0 and
     * 1,500,000 bytes at t=2000 ms, the rate is 500,000 / 2.0 = 250,000. The first read returns 0
     * and stores the snapshot.
     */
    val mobileRxRate: Int
        get() {
            val curRx = TrafficStats.getMobileRxBytes()
            val currTime = System.currentTimeMillis()
            var rxRate = 0L
            if (lastCurrentMobileRxBytes != 0L) {
                rxRate = ((curRx - lastCurrentMobileRxBytes) / ((currTime - lastCurrentMobileRxDate) / 1000.0f)).toLong()
            }
            // The snapshot moves only after more than 5000 ms, so reads within that window all
            // measure against the same base and average over a longer span.
            if (currTime - lastCurrentMobileRxDate > 5000) {
                lastCurrentMobileRxBytes = curRx
                lastCurrentMobileRxDate = currTime
            }
            // The Long rate is truncated to Int for callers.
            return rxRate.toInt()
        }

    val mobileTxRate: Int
        get() {
            val curTx = TrafficStats.getMobileTxBytes()
            val currTime = System.currentTimeMillis()
            var tx = 0L
            if (lastCurrentMobileTxBytes != 0L) {
                tx = ((curTx - lastCurrentMobileTxBytes) / ((currTime - lastCurrentMobileTxDate) / 1000.0f)).toLong()
            }
            if (currTime - lastCurrentMobileTxDate > 5000) {
                lastCurrentMobileTxBytes = curTx
                lastCurrentMobileTxDate = currTime
            }
            return tx.toInt()
        }

    val totalRxRate: Int
        get() {
            val curRx = TrafficStats.getTotalRxBytes()
            val currTime = System.currentTimeMillis()
            var rxRate = 0L
            if (lastCurrentTotalRxBytes != 0L) {
                rxRate = ((curRx - lastCurrentTotalRxBytes) / ((currTime - lastCurrentTotalRxDate) / 1000.0f)).toLong()
            }
            if (currTime - lastCurrentTotalRxDate > 5000) {
                lastCurrentTotalRxBytes = curRx
                lastCurrentTotalRxDate = currTime
            }
            return rxRate.toInt()
        }

    val totalTxRate: Int
        get() {
            val curTx = TrafficStats.getTotalTxBytes()
            val currTime = System.currentTimeMillis()
            var tx = 0L
            if (lastCurrentTotalTxBytes != 0L) {
                tx = ((curTx - lastCurrentTotalTxBytes) / ((currTime - lastCurrentTotalTxDate) / 1000.0f)).toLong()
            }
            if (currTime - lastCurrentTotalTxDate > 5000) {
                lastCurrentTotalTxBytes = curTx
                lastCurrentTotalTxDate = currTime
            }
            return tx.toInt()
        }

    /**
     * Gives an empty TrafficInfo when the service is unbound or not yet connected, when it returns
     * null, or when the remote call throws.
     */
    fun getTrafficSum(start: DateTime, end: DateTime): TrafficInfo {
        if (serviceBound && coreService != null) {
            try {
                return coreService?.getTrafficInfo(start.getMillis(), end.getMillis()) ?: TrafficInfo()
            } catch (e: RemoteException) {
                KLog.warn(logTag, "Unable to get info from service: " + e.message)
            }
        }
        return TrafficInfo()
    }

    fun setCoreService(coreService: ICoreService?) {
        this.coreService = coreService
    }

    /**
     * Holds the broker only weakly, so a pending or live binding does not keep a discarded broker
     * alive; callbacks that arrive after it is collected are logged and ignored.
     */
    private class CoreServiceConnection(broker: TrafficBroker) : ServiceConnection {
        private val brokerRef: WeakReference<TrafficBroker>

        override fun onServiceConnected(name: ComponentName?, boundService: IBinder?) {
            val broker = brokerRef.get()
            if (broker == null) {
                KLog.warn(logTag, "onServiceConnected: broker destroyed")
                return
            }
            // Wraps the binder in the ICoreService proxy that the broker uses for getTrafficInfo.
            val coreService = ICoreService.Stub.asInterface(boundService)
            broker.setCoreService(coreService)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            val broker = brokerRef.get()
            if (broker == null) {
                KLog.warn(logTag, "onServiceDisconnected: broker destroyed")
                return
            }
            broker.setCoreService(null)
            // Clearing the flag lets the next onActiveChanged(true) bind again.
            broker.serviceBound = false
        }

        init {
            brokerRef = WeakReference<TrafficBroker>(broker)
        }
    }
}
