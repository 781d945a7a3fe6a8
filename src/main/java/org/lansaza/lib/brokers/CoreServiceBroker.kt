/*
 * Binds to CoreService and forwards reads and writes of broadcast data to it through the
 * ICoreService proxy. Binding starts in the constructor, but the proxy only arrives later through
 * CoreServiceConnection. Every public call therefore checks both the bound flag and the proxy, and
 * returns null or does nothing until both are present. A RemoteException is logged and turned into
 * the same fallback. Values that carry an expression are handed out as ExpressionTemplate objects.
 * These are cached per id and type, and the cache is emptied on a non-full refresh. onRelease
 * unbinds, and a later full refresh binds again.
 */
package org.lansaza.lib.brokers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import java.lang.ref.WeakReference
import org.lansaza.lib.KContext
import org.lansaza.lib.KLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.services.ICoreService

class CoreServiceBroker(kBrokerManager: BrokerManager?) :
    Broker(kBrokerManager) {
    /**
     * Null until onServiceConnected delivers the proxy, and null again after
     * onServiceDisconnected.
     */
    private var iCoreService: ICoreService? = null
    private val serviceConnection: ServiceConnection = CoreServiceConnection(this)
    private var serviceBound = false
    /**
     * Keyed by "id-type" and guarded by locking on the map itself, both in getBroadcastValue and
     * in onRefresh.
     */
    private val expressionCache = HashMap<String, ExpressionTemplate>()

    init {
        bindCoreService()
    }

    private fun bindCoreService() {
        if (!serviceBound) {
            // Records only whether bindService accepted the request; it is not proof that the
            // connection callback has run yet.
            serviceBound = getContext().bindService(
                Intent(
                    getContext(),
                    CoreService::class.java
                ), serviceConnection,
                Context.BIND_AUTO_CREATE
            )
        }
    }

    private fun unbindCoreService() {
        if (serviceBound) {
            val context = getContext()
            try {
                // Any exception from unbinding is swallowed, and the flag below is cleared either
                // way, so a later bindCoreService can bind again.
                context.unbindService(serviceConnection)
            } catch (ignored: Exception) {
            }
        }
        serviceBound = false
    }

    override fun onRelease() {
        unbindCoreService()
    }

    override fun onRefresh(full: Boolean) {
        if (full) {
            // A full refresh rebinds when the proxy never arrived or a disconnect cleared the
            // flag.
            if (iCoreService == null || !serviceBound) {
                bindCoreService()
            }
        }
        if (!isPaused()) {
            if (iCoreService != null && serviceBound) {
                try {
                    iCoreService?.requestRefresh()
                } catch (e: RemoteException) {
                    KLog.warn(TAG, "Unable to talk with service: ${e.message}")
                }
            }
        }
        synchronized(expressionCache) {
            // The cache is emptied only on a non-full refresh; a full refresh keeps the existing
            // templates.
            if (!full) {
                expressionCache.clear()
            }
        }
    }

    fun getInfo(): String? {
        return if (serviceBound && iCoreService != null) {
            try {
                iCoreService?.getBroadcastData()
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
                null
            }
        } else null
    }

    fun getBroadcastValue(ctx: KContext?, id: String?, type: String?): Any? {
        return if (serviceBound && iCoreService != null) {
            try {
                var value: Any? = null
                val data = iCoreService?.getBroadcastVar(id, type)
                if (data != null) {
                    if (data.hasExpression()) {
                        // Non-literal values are evaluated through a template cached per id and type
                        val cacheKey = String.format("%s-%s", id, type)
                        synchronized(expressionCache) {
                            if (!expressionCache.containsKey(cacheKey)) {
                                expressionCache[cacheKey] = ExpressionTemplate(ctx)
                            }
                            // The same template instance is returned for every call with this key,
                            // and its text is overwritten each time, so earlier holders of it see
                            // the new text.
                            val template = expressionCache[cacheKey]!!
                            template.setText(data.getValue())
                            value = template
                        }
                    } else {
                        value = data.getValue()
                    }
                }
                // Stays null when the service returns no data for this id and type.
                value
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
                null
            }
        } else null
    }

    fun requestUpdate() {
        if (serviceBound && iCoreService != null) {
            try {
                iCoreService?.requestRefresh()
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
                // bindCoreService acts only if serviceBound has meanwhile been cleared by
                // onServiceDisconnected, because it checks that flag first.
                bindCoreService()
            }
        }
    }

    fun pushBroadcastData(serializedBroadcastData: String) {
        if (serviceBound && iCoreService != null) {
            try {
                iCoreService?.setBroadcastData(serializedBroadcastData)
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
            }
        }
    }

    fun sendBroadcastData(id: String?, type: String?, serializedData: String?) {
        if (serviceBound && iCoreService != null) {
            try {
                iCoreService?.setBroadcastVar(id, type, serializedData)
            } catch (e: RemoteException) {
                KLog.warn(TAG, "Unable to get info from service: ${e.message}")
            }
        }
    }

    private class CoreServiceConnection(broker: CoreServiceBroker) :
        ServiceConnection {
        /**
         * Held weakly so the binding does not keep the broker alive; once the broker is collected,
         * the callbacks only log.
         */
        private val brokerRef: WeakReference<CoreServiceBroker>

        init {
            brokerRef = WeakReference(broker)
        }

        override fun onServiceConnected(name: ComponentName?, boundService: IBinder?) {
            val broker = brokerRef.get()
            if (broker == null) {
                KLog.warn(TAG, "onServiceConnected: broker destroyed")
                return
            }
            broker.iCoreService = ICoreService.Stub.asInterface(boundService)
            // The proxy is stored before the notification, so listeners reacting to BROADCAST can
            // already read through it.
            broker.notifyUpdate(UpdateFlags.BROADCAST)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            val broker = brokerRef.get()
            if (broker == null) {
                KLog.warn(TAG, "onServiceDisconnected: broker destroyed")
                return
            }
            broker.iCoreService = null
            // Clearing the flag lets the next full onRefresh bind again.
            broker.serviceBound = false
        }
    }

    companion object {
        private val TAG = KLog.tagFor(CoreServiceBroker::class.java)
    }
}
