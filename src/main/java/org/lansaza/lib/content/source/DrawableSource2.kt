/*
 * Loads notification icons as drawables for kustom URIs with the "icon" authority, pulling them
 * from the notification broker instead of from storage. The URI is parsed once, at construction.
 * loadContent reads its type and path segments, while getSize reads a number from its first
 * segment and falls back to 0 on any parse error. Every failure while loading ends as an
 * IOException, and any URI type other than "notification" is rejected.
 */
package org.lansaza.lib.content.source

import android.content.Context
import android.graphics.drawable.Drawable
import java.io.IOException
import org.lansaza.lib.KContext
import org.lansaza.lib.KLog
import org.lansaza.lib.KustomUri
import org.lansaza.lib.brokers.Broker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.NotificationBroker
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.utils.MathUtils

/**
 * A [ContentSource] for [Drawable]s.
 */
class DrawableSource2 private constructor(location: String, private val context: KContext?) :
    ContentSource<Drawable>(location) {

    override fun getType() = Drawable::class.java
    private val parsedUri = KustomUri.Builder(location).build()

    override fun hasContent(context: Context) = true

    override fun isCached(context: Context) = false

    override fun getSize(context: Context): Long {
        return try {
            if (parsedUri.type == "notification") {
                parsedUri.getPathSegment(0).toLong()
            } else {
                0L
            }
        } catch (e: Exception) {
            KLog.warn(tag, "Unable to parse uri: ${this}")
            0L
        }
    }

    override fun isRemote(): Boolean {
        return false
    }

    override fun loadContent(context: Context, options: SourceOptions): Drawable? {
        val pathSegments = parsedUri.toUri().pathSegments
        val action = parsedUri.type
        when (action) {
            "notification" -> try {
                val source: NotificationBroker = getBroker(context, BrokerType.NOTIFICATION)
                // Segment 2 chooses the getter and segment 3 the key. A key like "s7" means id 7
                // with the sbn flag set.
                val getter = pathSegments[2]
                var key = pathSegments[3]
                val isSbn = key.startsWith("s")
                if (isSbn) {
                    key = key.substring(1)
                }
                val id = MathUtils.toInt(key)
                // A "small" getter returns only the small icon. Any other getter prefers the large
                // icon and falls back to the small one.
                if ("small" == getter) {
                    val icon = source.getIcon(id, isSbn)
                        ?: throw IOException("Unable to open icon for: $parsedUri")
                    return icon.loadDrawable(context)
                }
                val icon = source.getLargeIcon(id, isSbn)
                    ?: source.getIcon(id, isSbn)
                    ?: throw IOException("Unable to open icon for: $parsedUri")
                return icon.loadDrawable(context)
            } catch (e: Exception) {
                // Wraps every exception from the branch, including the IOExceptions raised above,
                // so callers see a single exception type.
                throw IOException(e)
            }
        }
        throw IOException("Unsupported parceled drawable: ${parsedUri.toUriString()}")
    }

    /**
     * The broker comes from the KContext when one was given, otherwise from BrokerManager. The
     * unchecked cast to T assumes the caller asks for the broker type that matches the id.
     */
    private fun <T: Broker> getBroker(context: Context, id: BrokerType): T {
        return (this.context?.getBroker(id) ?: BrokerManager.getInstance(context).getBroker(id)) as T
    }


    /**
     * [ContentSource.ContentSourceFactory] for [DrawableSource2]s.
     */
    class Factory : ContentSource.ContentSourceFactory() {
        override fun matches(uri: String): Boolean {
            // This factory only claims valid kustom URIs whose authority is "icon".
            return KustomUri.isValidKuri(uri) &&
                    KustomUri.Builder(uri).build().authority == "icon"
        }

        override fun create(uri: String, context: KContext?): ContentSource<*> {
            return DrawableSource2(uri, context)
        }
    }

}
