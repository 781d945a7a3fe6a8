/*
 * Base for services that keep named objects as JSON files in a private "services" directory and
 * debounce both cache writes and draw requests. On creation the service joins the engine bus, lets
 * the subclass restore its state through the cache reader, and starts listening for screen on and
 * off. storeCache marks a name dirty and restarts a timer. When the timer fires, the dirty names
 * are snapshotted and posted as a CacheWriteRequest, which the ASYNC subscriber passes to the
 * subclass's onCacheWrite. Screen events force an immediate write at most once per 15 minutes, and
 * onDestroy flushes pending names synchronously before leaving the bus.
 */
package org.lansaza.lib.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;
import org.lansaza.lib.KBus;
import org.lansaza.lib.KEngineBus;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.annotation.Event;
import org.lansaza.lib.utils.CrashHelper;

public abstract class BaseService extends Service implements KBus.BusExceptionHandler {

    private static final String LOG_TAG = KLog.makeLogTag(BaseService.class);


    /**
     * One writer and one reader per service; their private constructors mean only this class
     * creates them, and subclasses receive them through the cache callbacks.
     */
    private final CacheWriter cacheWriter = new CacheWriter();
    private final CacheReader cacheReader = new CacheReader();

    /**
     * Built with the constructing thread's Looper. Its monitor also serves as the lock guarding
     * dirtyNames and the scheduling of cacheWriteTask.
     */
    private final Handler handler = new Handler();
    /**
     * Names marked by storeCache since the last write; read and cleared only while holding the
     * handler lock.
     */
    private final HashSet<String> dirtyNames = new HashSet<>();
    private final Runnable cacheWriteTask = new Runnable() {
        @Override
        public void run() {
            // The set is copied and cleared under the lock, but posted outside it. A name marked
            // after the copy stays for the next write instead of being lost.
            HashSet<String> names;
            synchronized (handler) {
                names = new HashSet<>(dirtyNames);
                dirtyNames.clear();
            }
            // The set can be empty, for example when a screen event forces a write with nothing
            // marked; the request then prints as "[all]".
            KEngineBus.get().post(new CacheWriteRequest(cacheWriter, names));
        }
    };

    private final Handler drawHandler = new Handler();
    /**
     * Flags from every requestDrawUpdate call since the last draw are merged here and cleared once
     * the draw request is sent.
     */
    private final KUpdateFlags pendingUpdateFlags = new KUpdateFlags();
    private final Runnable drawUpdateTask = () -> {
        KEnv.requestDrawUpdate(this, LOG_TAG, pendingUpdateFlags);
        pendingUpdateFlags.clear();
    };
    /**
     * Built on first use by getGson, so subclasses can adjust it through onCreateGson.
     */
    private Gson gson;
    private final ScreenReceiver screenReceiver = new ScreenReceiver();


    @Override
    public void onCreate() {
        KLog.i(LOG_TAG, "Creating service: " + this.getClass().getSimpleName());
        super.onCreate();
        KEngineBus.get().register(this);
        // Runs synchronously during creation, so the subclass state is restored before any bus
        // event or screen broadcast that arrives after this point is handled.
        onCacheRead(cacheReader);
        screenReceiver.register2();
    }

    @Override
    public void onDestroy() {
        KLog.i(LOG_TAG, "Destroying service: " + this.getClass().getSimpleName());
        // The pending write is cancelled and run here, before the service leaves the bus.
        HashSet<String> names;
        synchronized (handler) {
            handler.removeCallbacks(cacheWriteTask);
            names = new HashSet<>(dirtyNames);
            dirtyNames.clear();
        }
        // Called directly instead of posted, so the final write finishes on the destroying thread
        // before the service unregisters. It runs even when no name is dirty, with an empty set.
        onCacheWriteRequest(new CacheWriteRequest(cacheWriter, names));
        KEngineBus.get().unregister(this);
        screenReceiver.unregister2();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCacheWriteRequest(CacheWriteRequest request) {
        // Any exception from the subclass write is reported silently here, so a failing write does
        // not propagate out of the bus delivery.
        try {
            KLog.i(LOG_TAG, "CacheWrite: %s", request);
            onCacheWrite(request.getCacheWriter(), request.getDirtyList());
        } catch (Exception e) {
            CrashHelper.handleSilentException(this, e);
        }
    }

    protected abstract void onCacheRead(CacheReader cacheReader);

    /**
     * dirtyList holds the names marked since the last write and may be empty.
     */
    @WorkerThread
    protected abstract void onCacheWrite(CacheWriter cacheWriter, @NonNull Set<String> dirtyList);

    @Subscribe
    @Override
    public final void onSubscriberExceptionEvent(@NonNull SubscriberExceptionEvent exceptionEvent) {
        CrashHelper.handleSilentException(this, exceptionEvent.throwable);
    }

    /**
     * Called once, after the defaults are set, so an override can add to or change them before the
     * Gson instance is built.
     */
    protected void onCreateGson(GsonBuilder builder) {
        builder.setPrettyPrinting();
    }

    protected final void requestDrawUpdate(KUpdateFlags flags, long time) {
        // We remove pending tasks and re-add with the new interval time
        drawHandler.removeCallbacks(drawUpdateTask);
        // Flags merge across calls while the delay restarts each time. Two calls 30 ms apart with
        // the default 50 ms produce one draw carrying both flags, 80 ms after the first call.
        pendingUpdateFlags.add(flags);
        drawHandler.postDelayed(drawUpdateTask, time);
    }

    protected final void requestDrawUpdate(KUpdateFlags flags) {
        // The default delay is 50 ms.
        requestDrawUpdate(flags, 50);
    }

    protected final void storeCache(String cacheName) {
        // The default delay is 60 × 1000 = 60000 ms, one minute.
        storeCache(cacheName, 60 * 1000);
    }

    /**
     * Each call restarts the timer, so calls closer together than the delay keep postponing the
     * write. For example, storeCache("a") at 0 s and storeCache("b") at 30 s write both names at
     * 90 s. A null or empty name only reschedules.
     */
    protected final void storeCache(@Nullable String cacheName, long time) {
        synchronized (handler) {
            if (!StringUtils.isEmpty(cacheName)) {
                dirtyNames.add(cacheName);
            }
            handler.removeCallbacks(cacheWriteTask);
            handler.postDelayed(cacheWriteTask, time);
        }
    }

    /**
     * Replaces any pending timer with an immediate post. The already dirty names are still
     * written, because the task snapshots them when it runs.
     */
    private void requestCacheWriteNow() {
        synchronized (handler) {
            handler.removeCallbacks(cacheWriteTask);
            handler.post(cacheWriteTask);
        }
    }

    /**
     * Synchronized because the reader and the writer both call this, possibly on different
     * threads, and only one instance should be built.
     */
    private synchronized Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder()
                    .setLenient()
                    .serializeSpecialFloatingPointValues()
                    .setPrettyPrinting();
            onCreateGson(builder);
            gson = builder.create();
        }
        return gson;
    }

    private File getCacheFile(String name) {
        File serviceDir = getDir("services", Context.MODE_PRIVATE);
        if (!serviceDir.exists()) {
            serviceDir.mkdir();
        }
        // For example, the name "weather" maps to "weather.json" inside the service directory.
        String fileName = String.format("%s.json", name);
        return new File(serviceDir, fileName);
    }

    @Event
    public class CacheWriteRequest {
        final CacheWriter cacheWriter;
        final Set<String> dirtyList;

        public CacheWriteRequest(@NonNull CacheWriter cacheWriter, @NonNull Set<String> dirtyList) {
            this.cacheWriter = cacheWriter;
            this.dirtyList = dirtyList;
        }

        public CacheWriter getCacheWriter() {
            return cacheWriter;
        }

        public Set<String> getDirtyList() {
            return dirtyList;
        }

        public String toString() {
            return dirtyList.size() == 0 ? "[all]" : dirtyList.toString();
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {
        private long lastReceiveTime = 0;

        public void onReceive(Context context, Intent intent) {
            // 15 × 60 × 1000 = 900000 ms. Because lastReceiveTime starts at 0, the first screen
            // event after creation always triggers a write.
            if (System.currentTimeMillis() - lastReceiveTime > 15 * 60 * 1000) {
                requestCacheWriteNow();
                lastReceiveTime = System.currentTimeMillis();
            }
        }

        /**
         * Listens for both screen on and screen off; either one goes through the same throttle in
         * onReceive.
         */
        private void register2() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(this, filter);
        }

        private void unregister2() {
            // Android throws IllegalArgumentException for a receiver that is not registered, so
            // unregistering twice is harmless.
            try {
                unregisterReceiver(this);
            } catch (IllegalArgumentException ignore) {
            }
        }
    }

    protected class CacheWriter {

        private CacheWriter() {
        }

        /**
         * Synchronized on the writer, so concurrent writes run one at a time. A null src leaves
         * any existing file untouched, and a failure is logged rather than thrown.
         */
        protected synchronized void write(String name, Object src) {
            long time = System.currentTimeMillis();
            File file = getCacheFile(name);
            if (src != null) {
                try {
                    // The final false overwrites the file instead of appending, so each file holds
                    // only the latest JSON.
                    FileUtils.writeStringToFile(file, getGson().toJson(src), Charset.defaultCharset(), false);
                    KLog.d(LOG_TAG, "Wrote cache %s in %sms", name, System.currentTimeMillis() - time);
                } catch (Exception e) {
                    KLog.w(LOG_TAG, "Unable to write cache object", e);
                }
            }
        }
    }

    protected class CacheReader {

        private CacheReader() {
        }

        @NonNull
        protected synchronized <T> T read(String name, Class<T> classOfT) {
            T result = null;
            File file = getCacheFile(name);
            if (file.exists() && file.canRead()) {
                try {
                    // Content that parses to null, such as an empty file, also falls through to
                    // the default instance below.
                    result = getGson().fromJson(FileUtils.readFileToString(file, Charset.defaultCharset()), classOfT);
                    if (result != null) {
                        KLog.i(LOG_TAG, "Loaded '%s' cache: %s", name, result);
                    }
                } catch (JsonParseException e) {
                    KLog.w(LOG_TAG, "Invalid cache data: " + e.getMessage());
                } catch (Exception e) {
                    KLog.w(LOG_TAG, "Unable to read service cache: " + file, e);
                }
            }
            if (result == null) {
                try {
                    // This needs an accessible no-argument constructor on classOfT.
                    result = classOfT.newInstance();
                } catch (Exception e) {
                    KLog.e(LOG_TAG, "Unable to create a new cache object", e);
                }
            }
            return result;
        }
    }
}
