/*
 * A VideoView that loads the video named in the videoUri attribute and, once the player is
 * prepared, plays it on repeat.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.media.MediaPlayer
import android.media.UnsupportedSchemeException
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView
import org.lansaza.lib.extensions.nullIfBlank

class LoopVideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr) {

    init {
        context.obtainStyledAttributes(attrs, R.styleable.LoopVideoPlayerView).apply {
            getString(R.styleable.LoopVideoPlayerView_videoUri)?.nullIfBlank()?.let {
                setVideoURIString(it)
            }
            recycle()
        }
        // Playback starts by itself on every prepare, with looping set first.
        setOnPreparedListener { mp ->
            enableLooping(mp)
        }
    }

    private fun enableLooping(mp : MediaPlayer) {
        mp.isLooping = true
        mp.start()
    }

    fun setVideoURIString(uriStr : String) {
        val uri = Uri.parse(uriStr)
        when (uri.scheme) {
            "raw" -> {
                setVideoURI(Uri.parse("android.resource://${context.packageName}/raw/${uri.host}"))
            }
            else -> throw UnsupportedSchemeException("Unsupported uri scheme: $uri")
        }
    }
}
