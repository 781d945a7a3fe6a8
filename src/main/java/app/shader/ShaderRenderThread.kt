package app.shader

import android.os.Handler
import android.os.HandlerThread
import org.lansaza.lib.KLog

/**
 * Shared background thread for ImageReader callbacks.
 * Uses reference counting so the thread is started on first acquire
 * and stopped when the last consumer releases.
 */
object ShaderRenderThread {

    private val tag = KLog.tagFor(ShaderRenderThread::class.java)

    private var thread: HandlerThread? = null
    private var handler: Handler? = null
    private var refCount = 0
    private val lock = Any()

    fun acquire(): Handler {
        synchronized(lock) {
            // The thread starts only on the 0 -> 1 transition; later callers share the same
            // handler.
            if (refCount == 0) {
                val t = HandlerThread("shader-render")
                t.start()
                thread = t
                handler = Handler(t.looper)
            }
            refCount++
            return handler!!
        }
    }

    fun release() {
        synchronized(lock) {
            // Extra releases clamp at 0 instead of going negative.
            refCount--
            if (refCount <= 0) {
                refCount = 0
                // quitSafely lets already queued callbacks run before the looper stops.
                thread?.quitSafely()
                thread = null
                handler = null
            }
        }
    }
}
