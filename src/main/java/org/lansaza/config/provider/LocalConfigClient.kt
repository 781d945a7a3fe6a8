/*
 * Reads and writes string config entries through LocalConfigProvider, optionally keeping each
 * looked-up value in a synchronized map. When caching is on, the constructor registers a content
 * observer on the provider's config URI. On a change it clears the whole cache and calls the
 * subclass's onConfigChanged, but only if the cache holds entries. setString writes through the
 * provider and then drops just that key, so the next read reloads it. The Boolean and enum getters
 * are both built on getString.
 */
package org.lansaza.config.provider

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.toEnum
import java.util.HashMap
import kotlin.reflect.KClass

abstract class LocalConfigClient(
    context: Context,
    private val cacheValues: Boolean = true,
) {
    /**
     * Keeps the application context, so the client does not hold on to a shorter-lived context
     * that the caller passed in.
     */
    private val appContext: Context = context.applicationContext!!

    private val cacheMap: HashMap<String, String> by lazy {
        HashMap()
    }

    private val contentObserver: ContentObserver =
        object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(self: Boolean) {
                if (cacheValues) {
                    // With nothing cached, a change notification is ignored entirely, including
                    // the onConfigChanged callback.
                    if (synchronized(cacheMap) { cacheMap.size > 0 }) {
                        KLog.d(TAG, "Config content changed, invalidating cache")
                        invalidate(null)
                        onConfigChanged()
                    }
                } else {
                    onConfigChanged()
                }
            }
        }

    init {
        if (cacheValues) {
            KLog.i(TAG, "Registering observer for config changes")
            context.contentResolver.registerContentObserver(
                LocalConfigProvider.configUri(context),
                true,
                contentObserver,
            )
        }
    }

    protected fun getContext(): Context {
        return appContext
    }

    protected val context: Context
        @JvmName("appContext") get() = appContext

    fun getBoolean(key: String): Boolean {
        // A missing key reads as "", so it gives false; the comparison ignores case, so "TRUE"
        // also counts as true.
        return getString(key, null).equals("true", true)
    }

    fun <T : Enum<T>> getEnum(
        key: String,
        clazz: KClass<T>,
    ): T {
        // A key never set reads as "", which names no constant: the first constant is its default.
        @Suppress("UNCHECKED_CAST")
        return getString(key, null).ifEmpty { null }?.toEnum(clazz.java) as T? ?: clazz.java.enumConstants!![0]
    }

    fun getString(
        key: String,
        defaultValue: String? = null,
    ): String {
        if (cacheValues) {
            synchronized(cacheMap) {
                // A cached "" still counts as a hit, which is why the key's presence is checked
                // rather than a null result.
                if (cacheMap.containsKey(key)) {
                    return cacheMap[key] ?: ""
                }
            }
        }
        // A null from the provider becomes "", so callers never get null. Whatever this call
        // resolves to is cached, so a later call for the same key with a different defaultValue
        // returns the first result until the cache is cleared.
        val value = LocalConfigProvider.getConfigString(appContext, key, defaultValue) ?: ""
        if (cacheValues) {
            synchronized(cacheMap) {
                cacheMap[key] = value
            }
        }
        return value
    }

    abstract fun onConfigChanged()

    fun setString(
        key: String,
        value: String?,
    ) {
        LocalConfigProvider.setConfigString(appContext, key, value)
        // Only this key is dropped, and the observer callback does not run for local writes.
        invalidate(key)
    }

    private fun invalidate(key: String?) {
        if (cacheValues) {
            synchronized(cacheMap) {
                if (key == null) {
                    cacheMap.clear()
                } else {
                    cacheMap.remove(key)
                }
            }
        }
    }

    companion object {
        private val TAG = KLog.makeLogTag(LocalConfigClient::class.java)
    }
}
