/*
 * Keeps a string key/value configuration as an in-memory JSON object behind a content provider,
 * and serves raw files from the app's private directories through the same authority. Companion
 * helpers reach the provider through the ContentResolver. The configuration is read from disk on
 * first access, falling back to a backup copy and then to an empty object. Each insert that
 * changes a key pushes that key into a serialized subject. Its pipeline copies the old file to a
 * backup, writes a temp file and renames it on the IO scheduler, then sends a package-restricted
 * broadcast on the main thread. The shared lock keeps insert's mutations and the pipeline's
 * serialization of the object from running at the same time.
 */
package org.lansaza.config.provider

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.Process

import com.google.gson.GsonBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import org.apache.commons.lang3.StringUtils
import org.lansaza.lib.KLog
import org.lansaza.lib.utils.ErrorReporter
import org.lansaza.lib.utils.PluginSerializer

/**
 * A [android.content.ContentProvider] providing access to data stored in this
 * application's internal storage.
 */
class LocalConfigProvider : ContentProvider() {

    // Content provider match
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    /**
     * Taken by insert around addProperty and by the save pipeline around toJson, so a save never
     * serializes the object while a key is being added.
     */
    private val lock = Any()

    private val gsonLazy = lazy {
        GsonBuilder().setPrettyPrinting().create()
    }

    /**
     * Carries changed keys from insert to the save pipeline; toSerialized lets insert call onNext
     * from several binder threads at once without breaking Rx's rule of serial emissions.
     */
    private val subject = PublishSubject.create<String>().toSerialized()

    private val disposable: Disposable

    /**
     * The first use reads prefs.json from disk through loadConfig; later calls share the same
     * JsonObject, which insert mutates in place.
     */
    private val configLazy = lazy {
        Companion.loadConfig(context!!, configFile)
    }

    /**
     * Resolves to prefs.json inside the private "config" directory from getDir, the same path that
     * readConfigText reads directly.
     */
    private val configFileLazy = lazy {
        File(context!!.getDir(CONFIG_DIR, Context.MODE_PRIVATE), PREFS_FILE_NAME)
    }

    private val config by configLazy

    private val configFile by configFileLazy

    private val gson by gsonLazy

    /**
     * Every emitted key rewrites the whole object, not just that key, so each changed key costs
     * one full write followed by one broadcast.
     */
    init {
        // Writes config to disk when changed
        disposable = subject.hide()
                .observeOn(Schedulers.io())
                .map(Function<String, String> { key: String ->
                    try {
                        // 1) Save a backup
                        val backup = backupFile(configFile)
                        // Copies the current file to the .backup path before overwriting it, so
                        // loadConfig can fall back to the last saved version if the new file is
                        // unreadable.
                        if (configFile.exists())
                            configFile.copyTo(backup, true)

                        // 2) Write config to tmp file
                        val tmpFile = File(configFile.absolutePath + ".tmp")
                        // Serializes under the same lock insert uses, so the JSON written reflects
                        // a consistent set of keys.
                        synchronized(lock) {
                            tmpFile.writeText(gson.toJson(config))
                        }

                        // 3) Rename it
                        tmpFile.renameTo(configFile)
                    } catch (e: IOException) {
                        // Write failures are logged and reported here, but the key is still passed
                        // on, so the change broadcast is sent even when the save failed.
                        KLog.errorException(LOG_TAG, "Unable to write config to disk!!", e)
                        ErrorReporter.recordExceptionWithMessage(context!!, e, "Unable to write config to disk!!")
                    }
                    key
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(Function<String, String> { key: String ->
                    // Broadcast about change
                    val notifyIntent = Intent()
                    // setPackage limits delivery of the broadcast to receivers in this app's own
                    // package.
                    notifyIntent.setPackage(context!!.packageName)
                    notifyIntent.action = ACTION_CONF_CHANGED
                    context!!.sendBroadcast(notifyIntent)
                    key
                })
                .subscribe(Consumer { key: String ->
                    KLog.verbose(LOG_TAG, "Config stored, key %s changed", key)
                }, Consumer<Throwable> { e: Throwable ->
                    KLog.errorException(LOG_TAG, "Unable to write config to disk!!", e)
                    // An error reaching this consumer ends the Rx stream, so this subscription
                    // writes and broadcasts no later key change.
                    ErrorReporter.recordExceptionWithMessage(context!!, e, "Unable to write config to disk!!")
                })

    }

    /**
     * Registers four routes under "<package>.config": info, config, config/<key> and dump.
     * openFile and delete do not use these routes; they resolve any two-segment path as a file.
     */
    override fun onCreate(): Boolean {
        // Matcher of URIs handled
        val authority = getAuthority(context!!)
        KLog.info(LOG_TAG, "onCreate: " + configFile.absolutePath)
        uriMatcher.addURI(authority, INFO_PATH, MATCH_INFO)
        uriMatcher.addURI(authority, String.format("%s", CONFIG_PATH), MATCH_CONFIG)
        uriMatcher.addURI(authority, String.format("%s/*", CONFIG_PATH), MATCH_CONFIG_KEY)
        uriMatcher.addURI(authority, DUMP_PATH, MATCH_DUMP)
        return true
    }

    /**
     * Returns the same type for every URI, including file URIs served by openFile.
     */
    override fun getType(uri: Uri): String? {
        return "application/json"
    }

    /**
     * Resolves the path without creating anything and returns 1 only if the file existed and was
     * removed. A malformed or escaping path gives 0.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return try {
            val loc = resolveFile(context!!, uri, false)
            if (loc.exists() && loc.delete()) 1 else 0
        } catch (e: FileNotFoundException) {
            0
        }

    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return when (uriMatcher.match(uri)) {
            MATCH_INFO -> {
                // The info row holds the pid of the process hosting the provider, which queryInfo
                // reads as column 0.
                val cursor = MatrixCursor(arrayOf("pid"))
                cursor.addRow(arrayOf<Any>(Process.myPid()))
                cursor
            }

            MATCH_CONFIG_KEY -> {
                // The segment arrives decoded, and the trim drops characters up to and including
                // space from both ends. For example, "config/%20theme" looks up "theme".
                val key = uri.lastPathSegment!!.trim { it <= ' ' }
                val e = config.get(key)
                // A JsonNull counts as absent. Values stored by insert are always string
                // primitives or JsonNull, so asString does not meet objects or arrays from that
                // path.
                val value = if (e != null && e !is JsonNull) e.asString else null
                if (value != null) {
                    val cursor = MatrixCursor(arrayOf("value"))
                    cursor.addRow(arrayOf(value))
                    cursor
                } else {
                    // Returning null rather than an empty cursor is how getConfigString tells that
                    // the key is absent and falls back to its default.
                    null
                }
            }

            MATCH_DUMP -> {
                val cursor = MatrixCursor(arrayOf("key", "value"))
                // The value column holds the JsonElement itself, and MatrixCursor.getString calls
                // toString on it. A stored string dark therefore reads back as "\"dark\"", with
                // its JSON quotes.
                config.keySet()?.forEach { key -> cursor.addRow(arrayOf(key, config.get(key) ?: "")) }
                cursor
            }

            else ->
                // Unsupported command
                null
        }

    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        when (uriMatcher.match(uri)) {
            // Only the bare config path is handled; each ContentValues entry is applied as its own
            // key, and every other URI is ignored.
            MATCH_CONFIG -> values!!.keySet().forEach { key ->
                val newValue: String? = values.getAsString(key)
                val oldElement = config.get(key)
                KLog.debug(LOG_TAG, "Config set %s -> %s", key, newValue)
                // Normalizes the old value the same way query does, so a missing key and a
                // JsonNull both compare as null.
                val oldValue: String? = oldElement?.let { if (it is JsonNull) null else it.asString }
                // A null-safe comparison: setting "a" over "a", or null over null, counts as no
                // change, so nothing is saved or broadcast.
                val modified = !StringUtils.equals(newValue, oldValue)

                synchronized(lock) {
                    // Runs even when the value is unchanged; only notification and saving depend
                    // on modified.
                    config.addProperty(key, newValue)
                }

                if (modified) {
                    // Observers are notified on the config URI from configUri, not on a per-key
                    // URI. Then the key is queued for saving and broadcasting.
                    context?.contentResolver?.notifyChange(uri, null)
                    subject.onNext(key)
                }

            }
        }
        return null
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // Only the exact mode "w" creates the file and its parent directories and then truncates
        // it. Any other mode, such as "rw" or "wt", opens the file read-only, and a missing file
        // fails.
        val loc = resolveFile(context!!, uri, "w" == mode)
        return if ("w" == mode) {
            ParcelFileDescriptor.open(loc,
                    ParcelFileDescriptor.MODE_WRITE_ONLY or
                            ParcelFileDescriptor.MODE_TRUNCATE)
        } else {
            ParcelFileDescriptor.open(loc, ParcelFileDescriptor.MODE_READ_ONLY)
        }
    }

    /**
     * Not supported; every config write goes through insert.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        // Not supported
        return 0
    }

    companion object {
        const val PREFS_FILE_NAME = "prefs.json"
        private const val MATCH_INFO = 1
        private const val MATCH_CONFIG_KEY = 2
        private const val MATCH_CONFIG = 3
        private const val MATCH_DUMP = 4
        const val ACTION_CONF_CHANGED = "org.lansaza.actions.ACTION_CONF_CHANGED"
        private const val CONFIG_DIR_NAME = "config"
        private val LOG_TAG = KLog.makeLogTag(LocalConfigProvider::class.java)
        const val INFO_PATH = "info"
        const val CONFIG_PATH = "config"
        const val DUMP_PATH = "dump"
        const val CONFIG_DIR = "config"


        private fun buildUri(context: Context, directory: String, fileName: String): Uri {
            return Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(getAuthority(context))
                    .appendPath(directory)
                    .appendPath(fileName)
                    .build()
        }

        private fun getAuthority(context: Context): String {
            // For a package named app.pkg this yields "app.pkg.config".
            return String.format("%s.%s", context.packageName, CONFIG_DIR)
        }

        @Throws(FileNotFoundException::class)
        private fun resolveFile(context: Context, uri: Uri, autoCreate: Boolean): File {
            val segments = uri.pathSegments
            if (segments.size != 2) {
                throw FileNotFoundException("Wrong number of parameters")
            }
            // getDir creates the directory if it is missing, even on a read-only resolve.
            val baseDir = context.getDir(segments[0], Context.MODE_PRIVATE)
            val file = File(baseDir, segments[1])
            // Compares canonical paths, so a name such as "../x" that leads out of the directory
            // is rejected before any file is created.
            if (!isInsideDir(baseDir, file)) {
                throw FileNotFoundException("Invalid path")
            }
            try {
                if (autoCreate) {
                    // Ensure parent dir is existent
                    if (!file.parentFile.exists()) {
                        file.parentFile.mkdirs()
                    }
                }

                if (autoCreate) {
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                }
            } catch (e: IOException) {
                // Converted so that callers and openFile only have to handle
                // FileNotFoundException.
                throw FileNotFoundException(e.message)
            }

            return file
        }

        private fun isInsideDir(baseDir: File, file: File): Boolean {
            return try {
                val basePath = baseDir.canonicalPath
                // The appended separator stops a sibling such as ".../cache2" from matching
                // ".../cache", and it also rejects the base directory itself. A canonicalization
                // error counts as outside.
                file.canonicalPath.startsWith(basePath + File.separator)
            } catch (e: IOException) {
                false
            }
        }

        /**
         * Reload the configuration from disk
         */
        private fun loadConfig(context: Context, file: File): JsonObject {
            // Tries the main file, then the backup, then an empty object. The backup is tried only
            // when the main file exists but cannot be parsed; when the main file is missing, the
            // backup is never consulted.
            KLog.info(LOG_TAG, "Reloading configuration from disk")
            var currentConfig: JsonObject = JsonObject()
            if (file.exists()) {
                try {
                    // Default (last written) config set, try to load it
                    currentConfig = parseConfig(file)
                } catch (e: Exception) {
                    // Failed to load config, try with the backup one
                    KLog.warnException(LOG_TAG, "Unable to read config, trying backup", e)
                    ErrorReporter.recordExceptionWithMessage(context, e, "Unable to read config, trying backup")

                    // This is the copy the save pipeline made before its last rewrite, so it holds
                    // the previously saved configuration.
                    val backupFile = backupFile(file)
                    if (backupFile.exists()) {
                        try {
                            // Try to load backup file
                            currentConfig = parseConfig(backupFile)
                        } catch (e1: Exception) {
                            // Backup is not good either, create something new
                            KLog.warnException(LOG_TAG, "Unable to read backup!", e1)
                            ErrorReporter.recordExceptionWithMessage(context, e1, "Unable to read backup!")
                        }

                    } else {
                        KLog.info(LOG_TAG, "No backup on disk, creating from scratch")
                    }
                }

            } else {
                KLog.info(LOG_TAG, "No configuration on disk, creating from scratch")
            }
            return currentConfig
        }


        private fun parseConfig(configFile: File): JsonObject {
            val json = configFile.readText()
            val parsed = PluginSerializer.fromJson(json, JsonObject::class.java)
            // Turns a null parse result into an IllegalArgumentException, which loadConfig catches
            // as a failed read before moving on to the backup.
            requireNotNull(parsed) { "Config has been read but still null, data was: '$json'" }
            return parsed
        }

        fun backupFile(configFile: File): File {
            // Shared by the save pipeline and loadConfig, so both agree on the sibling name, for
            // example prefs.json.backup.
            return File(configFile.absolutePath + ".backup")
        }

        fun openCacheInput(context: Context, cacheDirectory: String, cacheName: String): InputStream? {
            return try {
                val uri = buildUri(context, cacheDirectory, cacheName)
                // Goes through openFile in read mode. A missing file raises FileNotFoundException,
                // an IOException, so the caller gets null.
                context.contentResolver.openInputStream(uri)
            } catch (e: IOException) {
                KLog.debug(LOG_TAG, "Cache read failed: %s/%s (%s)", cacheDirectory, cacheName, e.message)
                null
            }
        }

        // Opens an output stream to the cache file, null on failure
        fun openCacheOutput(context: Context, directory: String, cacheName: String): OutputStream? {
            return try {
                val uri = buildUri(context, directory, cacheName)
                // The "w" mode makes openFile create the file and truncate it.
                context.contentResolver.openOutputStream(uri, "w")
            } catch (e: IOException) {
                KLog.warnException(LOG_TAG, "Cache write failed: $directory/$cacheName", e)
                null
            }
        }

        /**
         * content must be non-null: a null value hits !! and throws NullPointerException, which
         * the IOException catch does not handle.
         */
        private fun writeFile(context: Context, directory: String, cacheName: String, content: String?): Boolean {
            try {
                val os = openCacheOutput(context, directory, cacheName)
                        ?: throw IOException("Cannot write: " + cacheName)
                BufferedOutputStream(os).apply {
                    write(content!!.toByteArray())
                    close()
                }
                return true
            } catch (e: IOException) {
                KLog.warnException(LOG_TAG, "Cache write failed: $directory/$cacheName", e)
                ErrorReporter.recordException(context, RuntimeException("writeConfig($directory,$cacheName)", e))
                return false
            }

        }

        fun deleteCache(context: Context, directory: String, cacheName: String): Int {
            val uri = buildUri(context, directory, cacheName)
            KLog.debug(LOG_TAG, "Cache delete: %s/%s", directory, cacheName)
            // Returns the provider's delete count: 1 if the file was removed, otherwise 0.
            return context.contentResolver.delete(uri, null, null)
        }

        fun lastModified(context: Context, directory: String, cacheName: String): Long {
            val uri = buildUri(context, directory, cacheName)
            try {
                val file = resolveFile(context, uri, false)
                if (file.exists()) {
                    return file.lastModified()
                }
            } catch (e: Exception) {
            }

            // -1 covers both a missing file and a path that resolveFile rejects.
            return -1
        }

        // Byte size of the cache file; -1 for a missing file or any resolution error, like lastModified
        fun getFileSize(context: Context, directory: String, cacheName: String): Long {
            val uri = buildUri(context, directory, cacheName)
            try {
                val file = resolveFile(context, uri, false)
                if (file.exists()) {
                    return file.length()
                }
            } catch (e: Exception) {
            }
            return -1
        }

        fun queryInfo(context: Context): ConfigInfo? {
            val uriBuilder = Uri.Builder()
            val uri = uriBuilder
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(getAuthority(context))
                    .appendPath(INFO_PATH)
                    .build()

            return try {
                // The use block closes the cursor. An empty cursor, a null cursor or any exception
                // gives null.
                context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        ConfigInfo(cursor)
                    } else {
                        null
                    }
                }

            } catch (e: Exception) {
                KLog.error(LOG_TAG, "Unable to query config provider: " + e.message)
                null
            }
        }

        /**
         * Reads the configuration text from the config file
         */
        fun readConfigText(context: Context): String {
            return try {
                // Reads the file directly and does not go through the provider's in-memory object,
                // so a change still queued in the save pipeline is not seen. A missing or
                // unreadable file yields "{}".
                val file = File(context.getDir(CONFIG_DIR, Context.MODE_PRIVATE), PREFS_FILE_NAME)
                file.bufferedReader(Charsets.UTF_8).use {
                    PluginSerializer.normalize(it.readText())
                }

            } catch (ex: Exception) {
                KLog.error(LOG_TAG, "Unable to read config: " + ex.message)
                "{}"
            }

        }


        /**
         * The same URI that insert notifies on, so it is the one to register a ContentObserver
         * against.
         */
        fun configUri(context: Context): Uri {
            return Uri.Builder()
                    .scheme("content")
                    .authority(getAuthority(context))
                    .appendPath(CONFIG_PATH)
                    .build()
        }

        fun getConfigString(context: Context, key: String, defaultValue: String?): String? {
            val uriBuilder = Uri.Builder()
            val uri = uriBuilder
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(getAuthority(context))
                    .appendPath(CONFIG_PATH)
                    .appendPath(key)
                    .build()

            return try {
                // A null cursor means the key is absent or JsonNull, and the default is returned.
                val cursor = context.contentResolver.query(uri, null, null, null, null) ?: return defaultValue
                cursor.use {
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        cursor.getString(0)
                    } else {
                        defaultValue
                    }
                }

            } catch (e: Exception) {
                KLog.error(LOG_TAG, "Unable to query config provider: " + e.message)
                // Query failures are reported, and the default is returned instead of an
                // exception.
                ErrorReporter.recordException(context, RuntimeException("getConfigString($key)", e))
                defaultValue
            }

        }

        fun setConfigString(context: Context, key: String, value: String?) {
            val uriBuilder = Uri.Builder()
            val uri = uriBuilder
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(getAuthority(context))
                    .appendPath(CONFIG_PATH)
                    .build()

            val values = ContentValues()
            // Null is stored as an empty string. A later getConfigString therefore returns "" and
            // not its default.
            values.put(key, value ?: "")

            try {
                context.contentResolver.insert(uri, values)
            } catch (e: Exception) {
                KLog.error(LOG_TAG, "Unable to query internal cache provider: " + e.message)
                ErrorReporter.recordException(context, RuntimeException("setConfigString($key,$value)", e))
            }

        }


        class ConfigInfo(c: Cursor) {
            /**
             * Reads column 0, which the info query fills with the provider's process id.
             */
            val version: Int = c.getInt(0)
        }

        fun readCache(context: Context, directory: String, cacheName: String): String {
            try {
                val i = openCacheInput(context, directory, cacheName)
                // openCacheInput already turns open failures into null, giving ""; this catch only
                // sees errors thrown while reading the stream.
                return i?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            } catch (e: IOException) {
                KLog.warn(LOG_TAG, "Config read: $directory/$cacheName (" + e.message + ")")
                // A FileNotFoundException is only logged; any other IOException is also reported.
                if (e !is FileNotFoundException) {
                    ErrorReporter.recordException(context, RuntimeException("readConfig($directory,$cacheName)", e))
                }
                return ""
            }
        }
    }

}
