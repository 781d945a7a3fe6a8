/*
 * Base Android service that persists subclass state as JSON files in a private "services"
 * directory and coalesces refresh broadcasts. onCreate starts an asynchronous loadCache, and
 * writes are refused until that read completes. scheduleCacheWrite marks a key dirty and pushes it
 * through a serialized subject throttled to one write per minute; the background consumer
 * snapshots and clears the dirty set and calls saveCache, where an empty set means every cache.
 * onDestroy forces one full synchronous write, and a screen-state receiver forces a full write
 * when 15 minutes have passed since the last forced one. requestBroadcast merges UpdateFlags into
 * one pending delayed refresh posted on the handler.
 */
package org.lansaza.lib.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.Schedulers;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.serialization.GsonFactory;
import org.lansaza.lib.utils.ErrorReporter;
import org.lansaza.lib.utils.DisplayUtils;

public abstract class CachedService extends Service {

    private final static String TAG = KLog.tagFor(CachedService.class);
    /**
     * Sentinel key meaning every cache is dirty; writeDirtyCache turns it into an empty key set
     * for saveCache.
     */
    private final static String CACHE_WRITE_ALL = "all";
    private final static String DATA_FOLDER = "services";
    /**
     * 60 000 ms, so the throttled pipeline writes at most once per minute.
     */
    private final static long CACHE_WRITE_THROTTLE = 60 * 1000L;
    /**
     * 900 000 ms, i.e. 15 minutes between forced full writes triggered by screen or configuration
     * events.
     */
    private final static long MAX_CACHE_WAIT = 15 * 60 * 1000L;

    /**
     * Handler() with no looper argument binds to the looper of the constructing thread, so
     * dispatchBroadcast runs on that thread.
     */
    private final Handler mBroadcastHandler;
    private final Runnable mBroadcastRunnable;

    /**
     * Flags accumulated across requestBroadcast calls until the pending broadcast fires; cleared
     * after each send.
     */
    private final UpdateFlags mBroadcastFlags;
    /**
     * Set only after loadCache returns; until then writeDirtyCache refuses to save, so default
     * in-memory state cannot overwrite a file that has not been read yet.
     */
    private final AtomicBoolean mCacheReadComplete;
    private final Subject<String> mCacheWriteSubject;
    /**
     * Keys marked dirty since the last write; guarded by its own monitor because
     * scheduleCacheWrite and the background writer touch it from different threads.
     */
    private final HashSet<String> mCacheDirtyList;

    private Disposable mCacheWriteObserver;
    private final CacheWriter mCacheWriter;
    private final CacheReader mCacheReader;

    private Gson mGson;
    private final ScreenStateReceiver mScreenReceiver;


    public CachedService() {
        mBroadcastHandler = new Handler();
        mBroadcastFlags = new UpdateFlags();
        mBroadcastRunnable = this::dispatchBroadcast;
        mCacheReadComplete = new AtomicBoolean(false);
        mCacheDirtyList = new HashSet<>();
        // Serialized so onNext calls from several threads reach the throttle one at a time.
        mCacheWriteSubject = PublishSubject.<String>create().toSerialized();
        mCacheWriter = new CacheWriter();
        mCacheReader = new CacheReader();
        mCacheWriteObserver = null;
        mScreenReceiver = new ScreenStateReceiver();
    }

    protected abstract void loadCache(CacheReader reader);

    @WorkerThread
    protected abstract void saveCache(CacheWriter writer, @NonNull Set<String> dirtyKeys);

    @WorkerThread
    private HashSet<String> writeDirtyCache() {
        // Holding the service monitor keeps a background write and the onDestroy write from
        // running saveCache at the same time.
        synchronized (this) {
            if (mCacheReadComplete.get()) {
                HashSet<String> cacheUpdateKeys;
                synchronized (mCacheDirtyList) {
                    // Snapshot and clear under the set's lock, so keys added while saveCache runs
                    // are kept for the next write. Example: dirty {"music", "all"} becomes an
                    // empty snapshot, logged as [ALL], and saveCache must then write everything.
                    cacheUpdateKeys = new HashSet<>(mCacheDirtyList);
                    mCacheDirtyList.clear();
                    if (cacheUpdateKeys.contains(CACHE_WRITE_ALL)) {
                        cacheUpdateKeys.clear();
                    }
                }
                KLog.infoFormat(TAG, "CacheWrite: %s", cacheUpdateKeys.size() == 0 ? "[ALL]" : cacheUpdateKeys);
                saveCache(mCacheWriter, cacheUpdateKeys);
                return cacheUpdateKeys;
            }
            // The dirty set is not cleared on this path, so its keys are still written by a later
            // call once the read has finished.
            KLog.warn(TAG, "Cache read not performed yet, will not write");
        }
        return new HashSet<>();
    }

    private File createCacheFile(String cache) {
        // Example: cache "music" maps to music.json inside the private directory that getDir
        // returns for "services".
        File folder = getDir(DATA_FOLDER, Context.MODE_PRIVATE);
        if (!folder.exists()) {
            folder.mkdir();
        }
        String filename = String.format("%s.json", cache);
        return new File(folder, filename);
    }

    private void dispatchBroadcast() {
        // Sends with every flag merged since the last send, then clears them so the next batch
        // starts empty.
        KustomAppUtils.sendRefreshBroadcast(this, TAG, mBroadcastFlags);
        mBroadcastFlags.clearFlags();

    }

    /**
     * Runs on the background scheduler from onCreate; returns a non-null Boolean because
     * fromCallable signals an error for a null result.
     */
    Boolean readCache() throws java.lang.Exception {
        loadCache(mCacheReader);
        mCacheReadComplete.set(true);
        return true;
    }

    void handleCacheWrite(String key) throws Throwable {
        // The key itself is ignored; every dirty key collected so far is written in one pass.
        writeDirtyCache();
    }

    void reportError(Throwable error) throws Throwable {
        ErrorReporter.report(this, error);
    }

    @Override
    public void onCreate() {
        KLog.info(TAG, "OnCreate: " + this.getClass().getSimpleName() + " [" + this + "] ");
        super.onCreate();
        // The read is asynchronous, so onCreate returns before loadCache has run, and writes stay
        // disabled until it finishes.
        Observable.fromCallable(new CacheReadCallable(this))
                .subscribeOn(Schedulers.background())
                .subscribe();
        mScreenReceiver.register();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onDestroy() {
        KLog.info(TAG, "OnDestroy: " + this.getClass().getSimpleName() + " [" + this + "] ");
        // Disposing first keeps a throttled write from firing after destruction.
        if (mCacheWriteObserver != null && !mCacheWriteObserver.isDisposed()) {
            mCacheWriteObserver.dispose();
        }
        // Forces a full save on the calling thread; if the read never finished, nothing is
        // written.
        this.mCacheDirtyList.add(CACHE_WRITE_ALL);
        writeDirtyCache();
        mScreenReceiver.unregister();
        super.onDestroy();
    }

    protected Gson getGson() {
        synchronized (this) {
            // Built once under the service monitor; configureGson adjusts the builder before the
            // instance is kept.
            if (mGson == null) {
                GsonBuilder gsonBuilder = GsonFactory.INSTANCE.getDefault()
                        .newBuilder();
                configureGson(gsonBuilder);
                mGson = gsonBuilder.create();
            }
            return mGson;
        }
    }

    protected void configureGson(GsonBuilder gsonBuilder) {
        // The default keeps null fields in the JSON; an override that wants this must call super.
        gsonBuilder.serializeNulls();
    }

    protected final void requestBroadcast(UpdateFlags flags) {
        requestBroadcastDelayed(flags, 200L);
    }

    protected final void requestBroadcastDelayed(UpdateFlags flags, long delayMillis) {
        // Removing the pending runnable before re-posting makes each call restart the delay. For
        // example, calls at 0 ms and 150 ms with 200 ms produce one broadcast at 350 ms that
        // carries both calls' flags.
        mBroadcastHandler.removeCallbacks(mBroadcastRunnable);
        mBroadcastFlags.merge(flags);
        mBroadcastHandler.postDelayed(mBroadcastRunnable, delayMillis);
    }

    protected final void scheduleCacheWrite(@Nullable String key) {
        // The throttled pipeline is started on first use and started again after onDestroy
        // disposed it.
        if (mCacheWriteObserver == null || mCacheWriteObserver.isDisposed()) {
            // throttleLast emits only the latest key at the end of each 60-second window: keys at
            // 0 s, 10 s and 30 s give one write at about 60 s.
            mCacheWriteObserver = mCacheWriteSubject.observeOn(Schedulers.background())
                    .throttleLast(CACHE_WRITE_THROTTLE, TimeUnit.MILLISECONDS)
                    .subscribe(new CacheWriteConsumer(this),
                            new CacheErrorConsumer(this));
        }
        // Null or empty keys become the all-caches sentinel.
        if (StringUtils.isEmpty(key)) {
            key = CACHE_WRITE_ALL;
        }
        synchronized (mCacheDirtyList) {
            // The key is marked dirty before onNext, so the write that this emission triggers sees
            // it.
            mCacheDirtyList.add(key);
        }
        mCacheWriteSubject.onNext(key);
    }

    protected class CacheWriter {
        private CacheWriter() {
        }

        protected void writeObject(String cache, Object object) {
            synchronized (this) {
                File file = createCacheFile(cache);
                // A null object writes nothing and leaves any existing file as it is; otherwise
                // the file is overwritten, not appended, and failures are only logged.
                if (object != null) {
                    try {
                        String serializedData = getGson().toJson(object);
                        FileUtils.writeStringToFile(file, serializedData, Charset.defaultCharset(), false);
                    } catch (Exception e) {
                        KLog.warnWithError(TAG, "Unable to write cache object", e);
                    }
                }
            }
        }
    }

    protected class CacheReader {
        private CacheReader() {
        }

        @NonNull
        protected <T> T readObject(String cache, Class<T> typeOfT) {
            synchronized (this) {
                File file = createCacheFile(cache);
                T obj = null;
                // Missing, unreadable, unparsable or empty files all leave obj null and fall
                // through to a new instance.
                if (file.exists() && file.canRead()) {
                    try {
                        String data = FileUtils.readFileToString(file, Charset.defaultCharset());
                        obj = getGson().fromJson(data, typeOfT);
                        if (obj != null) {
                            KLog.infoFormat(TAG, "Loaded '%s' cache: %s", cache, obj);
                        }
                    } catch (JsonParseException e) {
                        KLog.warn(TAG, "Invalid cache data: " + e.getMessage());
                    } catch (Exception e) {
                        KLog.warnWithError(TAG, "Unable to read service cache: " + file, e);
                    }
                }
                if (obj == null) {
                    try {
                        // The fallback needs an accessible no-argument constructor on typeOfT.
                        obj = typeOfT.newInstance();
                    } catch (Exception e) {
                        KLog.error(TAG, "Unable to create a new cache object", e);
                    }
                }
                return obj;
            }
        }
    }

    private class ScreenStateReceiver extends BroadcastReceiver {
        /**
         * Time of the last forced write; it is set on register, so the first forced write waits
         * the full 15 minutes.
         */
        private long mLastCacheWrite = 0;

        private void register() {
            mLastCacheWrite = System.currentTimeMillis();
            IntentFilter screenStateFilter = new IntentFilter();
            screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenStateFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            registerReceiver(this, screenStateFilter);
        }

        private void unregister() {
            try {
                unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // Unregister when not registered
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: registered at 0, a screen-off event at 10 min does nothing, and a screen-on
            // event at 16 min schedules a full write and resets the clock.
            if ((System.currentTimeMillis() - mLastCacheWrite) > MAX_CACHE_WAIT) {
                scheduleCacheWrite(CACHE_WRITE_ALL);
                mLastCacheWrite = System.currentTimeMillis();
            }
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                // Requests a visibility broadcast only when the two getScreenPointOrRefresh
                // results differ.
                if (!DisplayUtils.getScreenPointOrRefresh(CachedService.this, false).equals(DisplayUtils.getScreenPointOrRefresh(CachedService.this, true))) {
                    requestBroadcast(UpdateFlags.VISIBILITY_FLAGS);
                }
            }
        }
    }
}
