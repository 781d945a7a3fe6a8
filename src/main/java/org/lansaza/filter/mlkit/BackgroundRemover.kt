/*
 * Wraps ML Kit subject segmentation as a synchronous BitmapFilter. process blocks the caller while
 * the segmenter's asynchronous task runs, then returns that task's foreground bitmap. Failures are
 * logged and turned into null instead of being thrown. The segmenter is created lazily on first
 * use and runs on its own single daemon thread.
 */
package org.lansaza.filter.mlkit

import android.graphics.Bitmap
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions
import imagefilter.BitmapFilter
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.classTag

class BackgroundRemover : BitmapFilter {
    // Single daemon thread on which the segmenter runs
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        val thread = Thread(runnable, "mlkit-segmentation")
        // The thread is a daemon, so it does not keep the process alive.
        thread.isDaemon = true
        thread
    }

    // Subject segmenter that removes the background of an image
    private val segmenter by lazy {
        // Both the confidence mask and the foreground bitmap are enabled, but only the foreground
        // bitmap is read below.
        val options = SubjectSegmenterOptions.Builder().enableForegroundConfidenceMask().enableForegroundBitmap().setExecutor(executor).build()
        SubjectSegmentation.getClient(options)
    }

    override fun process(bitmap: Bitmap?): Bitmap? {
        // A null input returns null without creating or calling the segmenter.
        bitmap ?: return null
        // runBlocking holds the calling thread until a listener or the catch block resumes the
        // continuation.
        return runBlocking {
            awaitRemoveBackground(bitmap)
        }
    }

    private suspend fun awaitRemoveBackground(bitmap: Bitmap): Bitmap? {
        return suspendCoroutine { continuation ->
            try {
                // A rotation of 0 means the bitmap is segmented as it is, without being turned.
                val inputImage = InputImage.fromBitmap(bitmap, 0)
                // The first call here builds the lazy segmenter.
                val result = segmenter.process(inputImage)
                result.addOnSuccessListener { segmentation ->
                    continuation.resume(segmentation.foregroundBitmap)
                }
                    .addOnFailureListener { e ->
                        KLog.warnWithError(classTag(), "Unable to remove background from bitmap", e)
                        // A failed task resumes with null, so callers get null both for a missing
                        // input and for a failed segmentation.
                        continuation.resume(null)
                    }
            } catch (e: Exception) {
                KLog.warnWithError(classTag(), "Unable to remove background from bitmap", e)
                // This covers exceptions thrown before a listener is attached. Each path resumes
                // the continuation once.
                continuation.resume(null)
            }
        }
    }
}
