/*
 * Runs two chained background passes and fans their results out as merged UpdateFlags.
 * requestContentUpdate pushes the application context into contentSubject, whose pipeline calls
 * loadContentOnce; that loads content requests and then calls requestLocationUpdate, whose
 * pipeline calls loadRequestContent, which processes pending requests and, if any were processed,
 * calls requestContentUpdate again. Both pipelines hand their result to publishFlags, which feeds
 * flagsSubject, and observeFlags gives listeners batches of those flags merged into one object.
 * The three subjects live for the life of the singleton, while each pipeline subscription is
 * rebuilt on demand by the request method that uses it.
 */
package org.lansaza.lib;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

/**
 * Class that provides a centralized mechanism to request content updates.
 */
public class ContentUpdater {

    private static final String TAG = KLog.tag(ContentUpdater.class);

    /**
     * Passed as the argument when flagsSubject is created in the constructor.
     */
    private static final int MAX_HISTORY = 10;
    /**
     * CONTENT_DEBOUNCE_MS is used by the location pipeline and CONTENT_LOAD_DELAY_MS by the
     * content pipeline, each paired with TimeUnit.MILLISECONDS.
     */
    private static final int CONTENT_DEBOUNCE_MS = 1000;
    private static final int CONTENT_LOAD_DELAY_MS = 250;

    /**
     * Created on the first getInstance call and then kept, together with its subjects and
     * subscriptions, for as long as the class stays loaded.
     */
    private static volatile ContentUpdater instance;

    private final io.reactivex.rxjava3.subjects.Subject<Context> locationSubject;
    private final io.reactivex.rxjava3.subjects.Subject<Context> contentSubject;
    private final io.reactivex.rxjava3.subjects.Subject<UpdateFlags> flagsSubject;

    private io.reactivex.rxjava3.disposables.Disposable locationSubscription;
    private io.reactivex.rxjava3.disposables.Disposable contentSubscription;

    public static ContentUpdater getInstance() {
        if (instance == null) {
            instance = new ContentUpdater();
        }
        return instance;
    }

    /**
     * All three subjects are wrapped with toSerialized, so onNext may be called from different
     * threads, as the request methods are (loadRequestContent calls requestContentUpdate from its
     * pipeline).
     */
    private ContentUpdater() {
        this.flagsSubject = io.reactivex.rxjava3.subjects.f_2.<UpdateFlags>a9(MAX_HISTORY)
                .toSerialized();
        this.locationSubject = io.reactivex.rxjava3.subjects.e_2.<Context>Y8()
                .toSerialized();
        this.contentSubject = io.reactivex.rxjava3.subjects.e_2.<Context>Y8()
                .toSerialized();
    }

    @NonNull
    private io.reactivex.rxjava3.disposables.Disposable createLocationUpdater() {
        // toFlowable with LATEST keeps only the newest waiting context when loadRequestContent
        // falls behind, so a burst of requests leads to fewer passes. A failure is logged and ends
        // the subscription, which then reports disposed, so the next requestLocationUpdate builds
        // a new one.
        return this.locationSubject
                .B4(Schedulers.getUpdateScheduler())
                .a7(CONTENT_DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST)
                .map(this::loadRequestContent)
                .N4(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::publishFlags,
                        throwable -> KLog.error(TAG, "Failed to update content", throwable)
                );
    }

    @NonNull
    private io.reactivex.rxjava3.disposables.Disposable createContentLoader() {
        // Same shape as the location pipeline, but on the load scheduler, with the shorter delay,
        // and feeding loadContentOnce.
        return this.contentSubject
                .B4(Schedulers.getLoadScheduler())
                .a7(CONTENT_LOAD_DELAY_MS, TimeUnit.MILLISECONDS)
                .toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST)
                .map(this::loadContentOnce)
                .N4(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        this::publishFlags,
                        throwable -> KLog.error(TAG, "Failed to load content", throwable)
                );
    }

    /**
     * A null context yields EMPTY, which publishFlags discards. Flags of all processed requests
     * are merged into a fresh instance that accepts changes; when at least one was processed, a
     * content load is queued, and that load queues another location pass after it.
     */
    private UpdateFlags loadRequestContent(Context context) throws Throwable {
        if (context == null) {
            KLog.warning(TAG, "Null context on content update!");
            return UpdateFlags.EMPTY;
        }
        if (org.lansaza.lib.content.request.ContentRequestManager.hasPendingRequests(context)) {
            UpdateFlags loadFlags = new UpdateFlags();
            org.lansaza.lib.content.request.ContentRequest[] requests =
                    org.lansaza.lib.content.request.ContentRequestManager.processPendingRequests(context, null);
            if (requests.length > 0) {
                for (org.lansaza.lib.content.request.ContentRequest req : requests) {
                    loadFlags.merge(req.getUpdateFlags());
                }
                // Requests a content load if any request was processed
                requestContentUpdate(context);
            }
            return loadFlags;
        }
        return UpdateFlags.EMPTY;
    }

    private UpdateFlags loadContentOnce(Context context) throws Throwable {
        if (context == null) {
            KLog.warning(TAG, "Null context on content update!");
            return UpdateFlags.EMPTY;
        }
        UpdateFlags loadFlags = new UpdateFlags();
        // loadFlags is handed to loadRequests and then returned unchanged, so the published result
        // is whatever that call puts into it; with no loadable requests the result stays empty and
        // is not published.
        if (org.lansaza.lib.content.request.ContentRequestManager.hasLoadableRequests()) {
            System.currentTimeMillis();
            org.lansaza.lib.content.request.ContentRequest[] requests =
                    org.lansaza.lib.content.request.ContentRequestManager.loadRequests(context, loadFlags);
            if (requests.length > 0) {
                System.currentTimeMillis();
            }
        }
        // Runs on every pass, even when nothing was loaded, so each content load is followed by a
        // check for pending requests.
        requestLocationUpdate(context);
        return loadFlags;
    }

    /**
     * Null and empty flags are dropped, so observeFlags listeners only receive flags that name
     * something.
     */
    private void publishFlags(@Nullable UpdateFlags flags) {
        if (flags != null && !flags.isEmpty()) {
            flagsSubject.onNext(flags);
        }
    }

    public void requestLocationUpdate(@NonNull Context context) {
        // The pipeline is rebuilt when it is missing or has ended, for example after an error;
        // otherwise the context is simply pushed into the existing one. Only the application
        // context is kept, so the singleton does not hold on to the caller's context.
        if(locationSubscription == null || locationSubscription.isDisposed()) {
            locationSubscription = createLocationUpdater();
        }
        locationSubject.onNext(context.getApplicationContext());
    }

    public void requestContentUpdate(@NonNull Context context) {
        if(contentSubscription == null || contentSubscription.isDisposed()) {
            contentSubscription = createContentLoader();
        }
        contentSubject.onNext(context.getApplicationContext());
    }

    /**
     * Each call returns a new chain on flagsSubject. buffer gathers emitted flags into lists
     * closed by a boundary stream built from flagsSubject with debounceMS, and each list is folded
     * into a new UpdateFlags, so the shared constants inside the list are only read, never
     * changed.
     */
    public io.reactivex.rxjava3.core.Observable<UpdateFlags> observeFlags(int debounceMS) {
        return flagsSubject.B4(Schedulers.getFlagsScheduler())
                .buffer(flagsSubject.F1(debounceMS, TimeUnit.MILLISECONDS))
                .map(updateFlags -> {
                    UpdateFlags updates = new UpdateFlags();
                    for (UpdateFlags flags : updateFlags) {
                        updates.merge(flags);
                    }
                    return updates;
                })
                .B4(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * A non-null empty instance is emitted by the first branch, a non-empty one goes through
     * publishFlags, and null emits nothing.
     */
    public void pushFlags(@Nullable UpdateFlags flags) {
        if (flags != null && flags.isEmpty()) {
            flagsSubject.onNext(flags);
        }
        publishFlags(flags);
    }
}
