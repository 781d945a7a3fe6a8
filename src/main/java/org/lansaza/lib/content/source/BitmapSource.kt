/*
 * Loads bitmaps named by kustom URIs with the "bitmap" authority, taking them from live brokers
 * instead of from files. A "notification" URI yields a notification's bitmap, and a "music" URI
 * yields the current cover art. The URI is parsed once, at construction, and that parsed form
 * drives the size, the type check and the loading. Brokers come from the supplied KContext when
 * there is one, otherwise from BrokerManager.
 */
package org.lansaza.lib.content.source

import android.content.Context
import android.graphics.Bitmap
import java.io.IOException
import org.lansaza.lib.KContext
import org.lansaza.lib.KLog
import org.lansaza.lib.KustomUri
import org.lansaza.lib.brokers.Broker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.MusicBroker
import org.lansaza.lib.brokers.NotificationBroker
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.utils.MathUtils

/**
 * A [ContentSource] for [Bitmap]s.
 */
class BitmapSource private constructor(location: String, private val context: KContext?) : ContentSource<Bitmap>(location) {

    override fun getType() = Bitmap::class.java
    private val parsedUri = KustomUri.Builder(location).build()

    override fun hasContent(context: Context) = true

    override fun isCached(context: Context) = false

    /**
     * For notification URIs, reports the first path segment as a number. Every other type reports
     * 0, and any parse error is logged and also yields 0.
     */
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

    override fun loadContent(context: Context, options: SourceOptions): Bitmap? {
        val pathSegments = parsedUri.toUri().pathSegments
        val action = parsedUri.type
        when (action) {
            "notification" -> {
                // Segment 2 selects the bitmap kind and segment 3 the id. An id prefixed with "s"
                // sets the sbn flag, so "s42" becomes id 42 with sbn true.
                val kind = pathSegments[2]
                var id = pathSegments[3]
                val sbn = id.startsWith("s")
                if (sbn) id = id.substring(1)
                val idNum = MathUtils.toInt(id)
                if ("large" == kind) {
                    val source = getBroker(context, BrokerType.NOTIFICATION) as NotificationBroker
                    return source.getBitmap(idNum, sbn)
                }
            }
            "music" -> {
                val source = getBroker(context, BrokerType.MUSIC) as MusicBroker
                return source.coverArt
            }
        }
        // Reached for unknown URI types and for notification kinds other than "large".
        throw IOException("Unsupported parceled bitmap: $parsedUri")
    }

    private fun getBroker(context: Context, id: BrokerType): Broker {
        // The KContext's broker takes priority, and BrokerManager is consulted only when no
        // KContext was given or it returns null.
        return this.context?.getBroker(id) ?: BrokerManager.getInstance(context).getBroker(id)
    }

    /**
     * [ContentSource.ContentSourceFactory] for [BitmapSource]s.
     */
    class Factory : ContentSource.ContentSourceFactory() {
        override fun matches(uri: String): Boolean {
            // This factory only claims valid kustom URIs whose authority is "bitmap".
            return KustomUri.isValidKuri(uri) &&
                KustomUri.Builder(uri).build().authority == "bitmap"
        }

        override fun create(uri: String, context: KContext?): ContentSource<*> {
            return BitmapSource(uri, context)
        }
    }

}
