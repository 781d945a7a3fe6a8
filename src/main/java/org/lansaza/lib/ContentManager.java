/*
 * Routes content refresh requests through two throttled RxJava pipelines and publishes the
 * resulting UpdateFlags on the main thread. requestUpdate feeds the application context into a
 * pipeline that merges pending ContentRequest params and, when any come back, calls
 * requestRemoteUpdate. That second pipeline drains ready requests into flags and calls
 * requestUpdate again, so the two passes alternate while requests remain. Both hand their flags to
 * emitContent, which feeds a replaying subject, and observeContent merges bursts of those into one
 * value after a quiet period.
 */
package org.lansaza.lib;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.request.ContentRequest;
import org.lansaza.lib.content.request.ContentRequestManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.ReplaySubject;
import io.reactivex.rxjava3.subjects.Subject;

/**
 * Singleton that collects content update requests and publishes the resulting update flags
 */

public class ContentManager {

    /**
     * Throttle window, in ms, of the pipeline fed by requestUpdate, which runs loadRemoteContent
     * at most about once per second and keeps the latest context.
     */
    private static final int LOCAL_DELAY_MS = 1000;
    /**
     * Throttle window, in ms, of the pipeline fed by requestRemoteUpdate, which runs
     * loadLocalContent.
     */
    private static final int REMOTE_DELAY_MS = 250;
    private static final int MAX_RETRY_COUNT = 10;
    private static final String TAG = KLog.tagFor(ContentManager.class);
    private static volatile ContentManager instance;
    private final Subject<UpdateFlags> contentSubject;
    private final Subject<Context> contextSubject;
    private final Subject<Context> remoteContextSubject;
    private Disposable contentDisposable;
    private Disposable remoteDisposable;

    private ContentManager() {
        // Replays up to the 10 most recent flags to each new subscriber, including the debounce
        // boundary that observeContent subscribes. Serialized so onNext calls from different
        // threads are delivered one at a time.
        contentSubject = ReplaySubject.<UpdateFlags>createWithSize(10).toSerialized();
        // These are plain PublishSubjects, so a context sent before its pipeline subscribes would
        // be lost. For that reason, requestUpdate and requestRemoteUpdate subscribe before calling
        // onNext.
        contextSubject = PublishSubject.<Context>create().toSerialized();
        remoteContextSubject = PublishSubject.<Context>create().toSerialized();
    }

    public static ContentManager getInstance() {
        if (instance == null) {
            instance = new ContentManager();
        }
        return instance;
    }

    /**
     * BackpressureStrategy.LATEST keeps only the newest context while the map step is busy. An
     * error ends the chain after logging, and its disposable then reports disposed, so the next
     * requestUpdate subscribes again.
     */
    @NonNull private Disposable subscribeContentUpdates() {
        return contextSubject
                .observeOn(Schedulers.getUpdateScheduler())
                .throttleLatest(LOCAL_DELAY_MS, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                // Load the content
                .map(this::loadRemoteContent)
                // Switch to the main thread
                .observeOn(AndroidSchedulers.mainThread())
                // Emit the content
                .subscribe(this::emitContent, e -> KLog.warnWithError(TAG, "Failed to update content", e));
    }

    @NonNull private Disposable subscribeRemoteUpdates() {
        return remoteContextSubject
                .observeOn(Schedulers.ioScheduler())
                .throttleLatest(REMOTE_DELAY_MS, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                // Load the content
                .map(this::loadLocalContent)
                // Switch to the main thread
                .observeOn(AndroidSchedulers.mainThread())
                // Emit the content
                .subscribe(this::emitContent, e -> KLog.warnWithError(TAG, "Failed to load content", e));
    }

    /**
     * Returns NONE for a null context or when nothing is pending. Otherwise it merges every
     * pending request's params into a fresh UpdateFlags and schedules a remote pass if at least
     * one request came back. An empty array yields the fresh, empty instance, which emitContent
     * then drops.
     */
    private UpdateFlags loadRemoteContent(Context context) throws Throwable {
        if (context == null) {
            KLog.warn(TAG, "Null context on content update!");
            return UpdateFlags.NONE;
        }

        if (ContentRequestManager.hasPendingRequests(context)) {
            UpdateFlags results = new UpdateFlags();

            ContentRequest[] requests;
            requests = ContentRequestManager.getPendingRequests(context, null);
            if (requests.length > 0) {
                for (ContentRequest request : requests) {
                    results.merge(request.getParams());
                }
                requestRemoteUpdate(context);
            }
            return results;
        }
        return UpdateFlags.NONE;

    }

    /**
     * drainReady writes into results. requestUpdate runs whether or not anything drained, so each
     * remote pass queues another content pass, which checks again for pending requests.
     */
    private UpdateFlags loadLocalContent(Context context) throws Throwable {
        if (context == null) {
            KLog.warn(TAG, "Null context on content update!");
            return UpdateFlags.NONE;
        }

        UpdateFlags results = new UpdateFlags();
        if (ContentRequestManager.hasRequests()) {
            long start = System.currentTimeMillis();
            String[] requests = ContentRequestManager.drainReady(context, results);
            if (requests.length > 0) {
                long delay = System.currentTimeMillis() - start;
            }
        }
        requestUpdate(context);
        return results;
    }

    public void requestUpdate(@NonNull Context context) {
        Disposable disposable = contentDisposable;
        // Covers both the first call and a chain that an error has ended.
        if (disposable == null || disposable.isDisposed()) {
            contentDisposable = subscribeContentUpdates();
        }
        // Only the application context is queued, so the throttled pipelines hold it rather than
        // the caller's context.
        contextSubject.onNext(context.getApplicationContext());
    }

    public void requestRemoteUpdate(@NonNull Context context) {
        if (remoteDisposable == null || remoteDisposable.isDisposed()) {
            remoteDisposable = subscribeRemoteUpdates();
        }
        remoteContextSubject.onNext(context.getApplicationContext());
    }

    /**
     * Drops null and empty flags, so contentSubject only receives non-empty ones from this path.
     */
    private void emitContent(@Nullable UpdateFlags results) {
        if (results != null && !results.isEmpty()) {
            contentSubject.onNext(results);
        }
    }

    /**
     * The buffer closes when contentSubject has been quiet for waitForCompleteMils. For example,
     * with 300, flags emitted at 0 ms and 100 ms are released together about 400 ms in, merged
     * into one UpdateFlags.
     */
    public Observable<UpdateFlags> observeContent(int waitForCompleteMils) {
        return contentSubject
                        .observeOn(Schedulers.getFlagsScheduler())
                        .buffer(contentSubject.debounce(waitForCompleteMils, TimeUnit.MILLISECONDS))
                        .map((List<UpdateFlags> list) -> {
                            // Merge all the buffered flags into a single instance
                            UpdateFlags merged = new UpdateFlags();
                            for (UpdateFlags item : list) {
                                merged.merge(item);
                            }
                            return merged;
                        })
                        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A non-null empty instance is published directly, while emitContent publishes a non-empty
     * one. Null publishes nothing.
     */
    public void updateContent(@Nullable UpdateFlags results) {
        if (results != null && results.isEmpty()) {
            contentSubject.onNext(results);
        }
        emitContent(results);
    }
}
