/*
 * Builds and runs single HTTP GET requests with OkHttp from settings gathered in a Builder.
 * httpCall creates the Builder, applies the caller's init block and constructs an HttpCall that
 * takes those settings and resolves the final URL once. Each newCall or execute builds a fresh
 * Request and a fresh client derived from the shared HTTPHelper client, with a timing logger and,
 * when ages are set, an interceptor that rewrites cache headers. fetchBody and fetchJson then read
 * and close the response. serverOverride is process-wide state, read each time an HttpCall is
 * constructed.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.net.TrafficStats
import android.os.Build
import com.google.gson.JsonObject
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.lansaza.config.LocaleConfig
import org.lansaza.lib.KEnv
import org.lansaza.lib.KLog

class HttpCall private constructor(builder: FACTORY.Builder) {
    private val context: Context = builder.context
    /**
     * The URL is encoded first (unless rawUrl is set) and only then redirected by serverOverride,
     * so the override replaces the scheme, host and port of the already encoded string.
     */
    private val url: String = withServerOverride(if (!builder.rawUrl) HTTPHelper.URLEncode(builder.url, "UTF-8") else builder.url)
    /**
     * A missing or empty logUrl falls back to url, so this value always holds text.
     */
    private val logUrl: String? = builder.logUrl.takeIf { !it.isNullOrEmpty() } ?: url
    private val noCache: Boolean = builder.noCache
    private val acceptLanguage: String = builder.acceptLanguage
    private val connectTimeout: Int = builder.connectTimeout
    private val readTimeout: Int = builder.readTimeout
    private val minFreshMinutes: Int = builder.minFreshMinutes
    private val maxAgeMinutes: Int = builder.maxAgeMinutes
    private val userAgent: String? = if (builder.useDefaultUserAgent) buildUserAgent(context) else null
    private val headers: HashMap<String, String> = builder.headers

    private fun buildClient(): OkHttpClient {
        val builder = HTTPHelper
            .getHTTPClient(context)
            .newBuilder()
            .addInterceptor(LoggingInterceptor(if (KEnv.isDebug() || logUrl == null) url else logUrl))
        // Zero keeps whatever timeout the shared base client has; the Builder defaults are 5
        // seconds to connect and 20 seconds to read.
        if (connectTimeout != 0) {
            builder.connectTimeout(connectTimeout.toLong(), TimeUnit.SECONDS)
        }
        if (readTimeout != 0) {
            builder.readTimeout(readTimeout.toLong(), TimeUnit.SECONDS)
        }
        if (minFreshMinutes != 0 || maxAgeMinutes != 0) {
            // As a network interceptor it only touches responses that came from the network,
            // before the cache stores them, so cache hits keep the ages written at that time.
            builder.addNetworkInterceptor(CacheControlInterceptor(minFreshMinutes, maxAgeMinutes))
        }
        return builder.build()
    }

    private fun buildRequest(): Request {
        val requestBuilder = Request.Builder().url(url)
        if (!userAgent.isNullOrEmpty()) {
            requestBuilder.addHeader("User-Agent", userAgent)
        }
        // FORCE_NETWORK makes OkHttp skip its own cache, and the extra headers ask servers and
        // proxies along the way not to serve or keep a copy.
        if (noCache) {
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK)
            requestBuilder.addHeader("Cache-Control", "no-cache, no-store, must-revalidate")
            requestBuilder.addHeader("Pragma", "no-cache")
            requestBuilder.addHeader("Expires", "0")
        }
        // Example: acceptLanguage "fr" gives "fr, en", while "en" or empty gives just "en", so
        // English is always the last fallback.
        val lang = if (!acceptLanguage.isNullOrEmpty() && acceptLanguage != "en") {
            "$acceptLanguage, en"
        } else {
            "en"
        }
        requestBuilder.addHeader("Accept-Language", lang)
        // Caller headers are added last with addHeader, which appends, so one named like a header
        // set above (such as User-Agent) is sent as a second value rather than replacing it.
        headers.keys.forEach { key -> requestBuilder.addHeader(key, headers[key]!!) }
        return requestBuilder.build()
    }

    /**
     * Returns an unexecuted Call that the caller can enqueue or cancel; unlike execute, it sets no
     * traffic tag and catches no errors.
     */
    fun newCall(): Call {
        val request = buildRequest()
        return buildClient().newCall(request)
    }

    /**
     * An empty or missing body gives null without logging; text that Gson cannot parse as a JSON
     * object is logged with logUrl and also gives null.
     */
    fun fetchJson(): JsonObject? {
        val json = fetchBody()
        if (!json.isNullOrEmpty()) {
            try {
                return KEnv.getGson().fromJson(json, JsonObject::class.java)
            } catch (e: Exception) {
                KLog.warn(TAG, "${e.message}($logUrl)")
            }
        }
        return null
    }

    /**
     * Blocks the current thread until the response headers arrive. The returned Response is open
     * and the caller must close it. HTTP error codes still return a Response, while any thrown
     * exception is logged and becomes null.
     */
    fun execute(): Response? {
        val request = buildRequest()
        val client = buildClient()
        if (KEnv.isDebug()) {
            // In debug builds the thread id tags this thread's socket traffic for TrafficStats;
            // the Long id is truncated to Int.
            TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
        }
        return try {
            client.newCall(request).execute()
        } catch (e: Exception) {
            KLog.warnThrowable(TAG, "Unable to get response from $logUrl", e)
            null
        }
    }

    fun fetchBody(): String? {
        // A failed call and an unreadable body both end as null, and readBody closes the response
        // either way.
        return execute()?.let { it.readBody(logUrl) }
    }

    companion object FACTORY {
        private val TAG = KLog.makeLogTag(HttpCall::class.java)

        /**
         * Scheme, host and port (e.g. "http://127.0.0.1:8080") that replace those of every call,
         * so that tries and tests reach a local stand-in of the servers; null reaches the real ones.
         */
        @JvmStatic
        var serverOverride: String? = null

        private fun withServerOverride(url: String): String {
            val base = serverOverride?.trimEnd('/') ?: return url
            val start = url.indexOf("://")
            if (start < 0) return url
            val pathStart = url.indexOf('/', start + 3)
            return base + if (pathStart < 0) "/" else url.substring(pathStart)
        }

        /**
         * Produces text shaped like EXT/version (Android release; model; brand device; language),
         * with the env extension upper-cased and Locale.US so that formatting does not follow the
         * device locale.
         */
        private fun buildUserAgent(context: Context): String {
            return String.format(
                Locale.US,
                "%s/%s (Android %s; %s; %s %s; %s)",
                KEnv.getEnvType().extension.uppercase(),
                KEnv.getVersionName(context),
                Build.VERSION.RELEASE,
                Build.MODEL,
                Build.BRAND,
                Build.DEVICE,
                Locale.getDefault().language
            )
        }

        @JvmStatic
        @JvmOverloads
        fun httpCall(context: Context, url: String, init: (Builder.() -> Unit)? = null): HttpCall {
            val builder = Builder(context, url)
            init?.invoke(builder)
            return builder.build()
        }

        /**
         * Properties with private setters change only through the set functions, while
         * connectTimeout, readTimeout and rawUrl are assigned directly; acceptLanguage starts from
         * the LocaleConfig language for the context.
         */
        class Builder(val context: Context, val url: String) {
            var logUrl: String? = null
                private set
            var noCache: Boolean = false
                private set
            var minFreshMinutes: Int = 0
                private set
            var maxAgeMinutes: Int = 0
                private set
            var acceptLanguage: String = LocaleConfig.getInstance(context).language
                private set
            var connectTimeout: Int = 5
            var readTimeout: Int = 20
            var rawUrl: Boolean = false
            var useDefaultUserAgent: Boolean = false
                private set
            val headers: HashMap<String, String> = HashMap()

            fun setLogUrl(value: String?) { logUrl = value }
            fun setNoCache(value: Boolean) { noCache = value }
            fun setMinFreshMinutes(value: Int) { minFreshMinutes = value }
            fun setMaxAgeMinutes(value: Int) { maxAgeMinutes = value }
            fun setAcceptLanguage(value: String) { acceptLanguage = value }
            fun setUseDefaultUserAgent(value: Boolean) { useDefaultUserAgent = value }

            fun build(): HttpCall {
                return HttpCall(this)
            }

            /**
             * A repeated name replaces the earlier value, so each header name carries one value
             * here.
             */
            fun addHeader(name: String, value: String) {
                headers[name] = value
            }
        }

        // Overrides the Cache-Control header of the fetched response with the configured ages
        private class CacheControlInterceptor(minFreshMinutes: Int, maxAgeMinutes: Int) : Interceptor {
            /**
             * Example: 5 minutes becomes min-fresh=300; converting to Long before multiplying by
             * 60 keeps large minute counts from overflowing Int.
             */
            private val minFreshSeconds = minFreshMinutes.toLong() * 60L
            private val maxAgeSeconds = maxAgeMinutes.toLong() * 60L

            override fun intercept(chain: Interceptor.Chain): Response {
                val response = chain.proceed(chain.request())
                val responseBuilder = response.newBuilder()
                if (minFreshSeconds != 0L) {
                    responseBuilder.header("Cache-Control", "min-fresh=$minFreshSeconds")
                }
                if (maxAgeSeconds != 0L) {
                    // header() replaces rather than appends, so when both ages are set only
                    // max-age remains in the response.
                    responseBuilder.header("Cache-Control", "max-age=$maxAgeSeconds")
                }
                return responseBuilder.build()
            }
        }

        /**
         * Registered as an application interceptor, so the logged time covers cache lookup and
         * redirects, and c=true means a cached response was involved.
         */
        private class LoggingInterceptor(private val logUri: String) : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val t1 = System.currentTimeMillis()
                val response = chain.proceed(request)
                val t2 = System.currentTimeMillis()
                KLog.infof(
                    TAG,
                    "FETCHED: %s [r=%d:c=%b] %dms",
                    logUri,
                    response.code,
                    response.cacheResponse != null,
                    t2 - t1
                )
                return response
            }
        }
    }
}

/**
 * The body as text (the response is closed), or null when it has none or cannot be read; a read
 * failure is logged with [logUrl].
 */
fun Response.readBody(logUrl: String? = null): String? {
    return try {
        use { it.body?.string() }
    } catch (e: Exception) {
        // Falls back to the request's own URL when no logUrl is given.
        KLog.w("HttpCall", "Unable to read body of ${logUrl ?: request.url}: ${e.message}")
        null
    }
}
