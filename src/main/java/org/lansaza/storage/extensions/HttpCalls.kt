/*
 * Suspends a coroutine until an OkHttp call finishes. It enqueues the call on OkHttp's dispatcher
 * and resumes from the callback with either the response or the failure. Cancelling the coroutine
 * cancels the HTTP call.
 */
package org.lansaza.storage.extensions

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun Call.awaitResponse(recordStack: Boolean = false): Response {
    // Capture the caller's stack, dropping this function's own frame
    val recorded = if (recordStack) IOException().also {
        it.stackTrace = it.stackTrace.copyOfRange(1, it.stackTrace.size)
    } else {
        null
    }
    return suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Don't bother with resuming the continuation if it is already cancelled.
                if (continuation.isCancelled) return
                // initCause puts the OkHttp failure beneath the recorded exception, so what is
                // thrown points at the awaiting caller while still carrying the network error.
                recorded?.initCause(e)
                continuation.resumeWithException(recorded ?: e)
            }
            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response)
            }
        })
        continuation.invokeOnCancellation {
            try { cancel() } catch (ex: Throwable) {
                // Ignore cancel exception
            }
        }
    }
}
