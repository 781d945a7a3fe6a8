package org.lansaza.lib.utils

import android.content.Context
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import org.lansaza.lib.KLog

/**
 * The storage roots (internal and removable) that the app can read presets from, loaded in the
 * background at start and again when the storage permission or the mounted media change
 */
object StorageUtils {

    private val TAG = KLog.makeLogTag(StorageUtils::class.java)

    @Volatile
    private var roots: List<File> = emptyList()

    /**
     * Loads the roots off the calling thread
     */
    @JvmStatic
    fun initialize(context: Context) {
        Single.fromCallable(ContextCallable(context.applicationContext))
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { KLog.warnWithError(TAG, "Unable to load storage roots", it) })
    }

    @JvmStatic
    fun refresh(context: Context) = initialize(context)

    /**
     * Reads the app's directories on every mounted storage and keeps them
     */
    @JvmStatic
    fun loadInBackground(context: Context): List<File> {
        val found = context.getExternalFilesDirs(null).filterNotNull()
        roots = found
        KLog.d(TAG, "Storage roots: %s", found)
        return found
    }

    @JvmStatic
    fun getStorageRoots(): List<File> = roots
}
