package org.lansaza.lib.utils

import android.content.Context

/**
 * Holds the one instance of a class that needs an argument (usually a Context) to be built; the
 * companion objects of the settings classes extend it
 */
open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var value: T? = null

    fun getInstance(arg: A): T {
        value?.let { return it }
        return synchronized(this) {
            value ?: creator!!(arg).also {
                value = it
                creator = null
            }
        }
    }

    fun get(arg: A): T = getInstance(arg)

    fun getSettings(arg: A): T = getInstance(arg)

    /**
     * The holder itself, for callers that write `Holder.instance.get(arg)`
     */
    val instance: SingletonHolder<T, A>
        get() = this

    companion object {
        /**
         * Reports an error raised while using a singleton
         */
        @JvmStatic
        fun handleException(context: Context, e: Throwable) {
            ErrorReporter.report(context, e)
        }
    }
}
