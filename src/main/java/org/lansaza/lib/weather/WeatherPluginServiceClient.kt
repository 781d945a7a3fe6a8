/*
 * Binds to a weather plugin's service in another package and reads its purchase subscriptions
 * through one shared client per process. getInstance creates the singleton and asks for a binding
 * on every call, and the ServiceConnection sets or clears iWeatherService as the binding comes and
 * goes. Subscriptions arrive as an encrypted string, which is decrypted with a seed and parsed
 * into a JSON array whose elements are JSON-encoded strings, each holding one subscription object.
 * The last string from the service is cached for when it returns nothing, and validateSubscription
 * checks each subscription against a backend over HTTP.
 */
package org.lansaza.lib.weather

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.annotation.WorkerThread
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.lansaza.api.weather.IKustomWeatherPluginService
import org.lansaza.config.BuildEnv
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.KLog
import org.lansaza.lib.crypto.SeedHelper
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.serialization.GsonFactory
import org.lansaza.lib.utils.DESHelper
import org.lansaza.lib.utils.HttpCall
import org.lansaza.lib.utils.fromJsonOrNull
import org.lansaza.lib.utils.getElement
import org.lansaza.lib.utils.readBody

class WeatherPluginServiceClient private constructor(sourceContext: Context) {

    /**
     * The application context is kept so the static singleton does not hold on to an Activity.
     */
    private val context: Context = sourceContext.applicationContext

    /**
     * Holds the last encrypted string the service returned, reused while the service is unbound or
     * returns null.
     */
    private var cachedSubscriptions: String? = null

    /**
     * Set asynchronously by serviceConnection, so it is still null right after bind and becomes
     * null again after a disconnect.
     */
    var iWeatherService: IKustomWeatherPluginService? = null

    /**
     * Holds the result of bindService, which is true when the system accepted the binding request.
     */
    private var serviceBound = false

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, boundService: IBinder?) {
            iWeatherService = IKustomWeatherPluginService.Stub.asInterface(boundService)
            KLog.d(tag, "onServiceConnected() connected")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            iWeatherService = null
            KLog.d(tag, "onServiceDisconnected() disconnected")
        }
    }

    init {
        bind(false)
    }

    /**
     * With restore true and a binding in place, the old binding is released before binding again;
     * with false, bindService is simply called again. A thrown exception is only logged and leaves
     * serviceBound unchanged.
     */
    private fun bind(restore: Boolean) {
        if (serviceBound && restore) {
            unbind()
        }
        val intent = Intent()
        intent.setClassName(KUSTOM_WEATHER_PKG, KUSTOM_WEATHER_BACKEND_SERVICE)
        try {
            serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            KLog.w(tag, "Unable to bind service", e)
        }

    }

    /**
     * Returns null when decryption yields nothing or the array is empty, so callers treat both
     * cases as having no subscription.
     */
    private fun loadSubscriptions(): JsonArray? {
        if (!serviceBound) {
            bind(false)
        }
        // Without the native seed library there is no seed, and no subscription can be read.
        val serviceDESSeed = try {
            SeedHelper.getServiceDESSeed()
        } catch (e: LinkageError) {
            null
        }
        // Fall back to the last known subscriptions when the service returns nothing
        val serviceSubs = iWeatherService?.getSubscriptions()?.also {
            cachedSubscriptions = it
        }
        // The cache is used only when the service call gives null, for example before
        // onServiceConnected has run.
        val encodedSubs = DESHelper.decrypt(serviceDESSeed, serviceSubs ?: cachedSubscriptions)
                ?: return null
        // A null parse result and a zero-length array both map to null here.
        return GsonFactory.getDefault().fromJson(encodedSubs, JsonArray::class.java).let { jsonArray ->
            if (jsonArray?.size() ?: 0 > 0) {
                jsonArray
            } else {
                null
            }
        }
    }

    private fun unbind() {
        if (serviceBound) {
            try {
                context.unbindService(serviceConnection)
            } catch (e: Exception) {
                //ignored
            }

        }
    }

    /**
     * Elements that fail to parse are dropped. When no array is available, a purchase refresh is
     * requested before the WeatherException is thrown, so a later read may succeed.
     */
    val subscriptions: List<JsonObject>
        get() = loadSubscriptions()?.mapNotNull {
            it.asString.fromJsonOrNull<JsonObject>(JsonObject::class.java)
        } ?: run {
            val exc = WeatherException("Weather Subscription invalid or expired")
            queryPurchases()
            throw exc
        }

    /**
     * True when any subscription has a purchaseToken longer than 100 characters; for example, a
     * 150-character token counts, and a missing token counts as length 0.
     */
    fun hasSubscription(): Boolean {
        return loadSubscriptions()?.any { jsonElement ->
            val sub = jsonElement.asString?.let { GsonFactory.getDefault().fromJson(it, JsonObject::class.java) }
            val token = sub?.getElement("purchaseToken")?.asString
            token?.length ?: 0 > 100
        } ?: false
    }

    /**
     * Only asks the service to refresh; nothing happens while unbound or before the connection
     * arrives.
     */
    fun queryPurchases() {
        KLog.i(tag, "Trying to query purchases")
        if (serviceBound) {
            iWeatherService?.querySubscriptions()
        }
    }

    /**
     * Blocking network call. It returns true on the first 2xx reply or on any non-401 outcome,
     * including no response at all, and false only when every subscription gets 401. It throws
     * when no subscription array can be loaded.
     */
    @WorkerThread
    fun validateSubscription(): Boolean {
        // Expired subscriptions are skipped, any other outcome counts as valid
        subscriptions.forEach { subscription ->
            val response = HttpCall.FACTORY
                    .httpCall(context, "https://backend.example/api/validate/subscription") {
                        // A subscription missing purchaseToken, packageName or productId throws
                        // while the request is built.
                        addHeader("x-kustom-session", DeviceConfig.getInstance(this.context).guid)
                        addHeader("x-kustom-sku-token", subscription["purchaseToken"].asString)
                        addHeader("x-kustom-sku-pkg", subscription["packageName"].asString)
                        addHeader("x-kustom-sku-name", subscription["productId"].asString)
                        addHeader("x-kustom-debug", BuildEnv.isDebug.toString())
                        connectTimeout = 2
                        readTimeout = 5
                    }
                    .execute()
            when {
                response?.isSuccessful == true -> return true
                response?.code == 401 -> KLog.w(tag, "Expired subscription")
                else -> {
                    val body = response?.readBody()
                    KLog.w(tag, "Unable to connect to the backend: $body")
                    return true
                }
            }
        }
        // Reached only when every subscription answered 401.
        return false
    }

    companion object {

        const val KUSTOM_WEATHER_PKG = "org.lansaza.weather"
        const val KUSTOM_WEATHER_BACKEND_SERVICE = "org.lansaza.weather.KustomWeatherPluginService"

        @SuppressLint("StaticFieldLeak")
        private var sInstance: WeatherPluginServiceClient? = null

        private val TAG = KLog.makeLogTag(WeatherPluginServiceClient::class.java)

        @JvmStatic
        fun getInstance(context: Context): WeatherPluginServiceClient {
            // Locking on TAG serializes only the creation of the instance; bind(false) runs
            // outside the lock on every call, even when a binding already exists.
            synchronized(TAG) {
                if (sInstance == null) {
                    sInstance = WeatherPluginServiceClient(context)
                }
            }
            val client = sInstance!!
            client.bind(false)
            return client
        }
    }

}
