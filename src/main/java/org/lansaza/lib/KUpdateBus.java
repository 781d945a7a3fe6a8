package org.lansaza.lib;

import android.content.Context;

import f.b.Observable;
import f.b.BackpressureStrategy;
import f.b.k.b.AndroidSchedulers;
import f.b.l.Disposable;
import f.b.n.Function;
import f.b.s.Subject;
import f.b.s.b_2;
import f.b.s.c_2;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.lansaza.lib.content.request.ContentManager;
import org.lansaza.lib.content.request.ContentRequest;

/**
 * KUpdateBus is a central bus that drives content updates and loads and publishes the resulting
 * update flags.
 */
public class KUpdateBus {
    private static final String logTag = KLog.makeLogTag(KUpdateBus.class);

    /**
     * Volatile so a thread reading the field sees an instance that another thread has assigned.
     */
    private static volatile KUpdateBus instance;

    private Disposable contentUpdateDisposable;
    private Disposable contentLoadDisposable;

    /**
     * Single stream carrying every flag from publish and from both content pipelines; observeFlags
     * reads from it.
     */
    private final Subject<KUpdateFlags> updateFlagsSubject = c_2.<KUpdateFlags>a(10).f();
    /**
     * These subjects carry the contexts that trigger checks; the trigger methods subscribe to them
     * lazily.
     */
    private final Subject<Context> contentUpdateSubject = b_2.<Context>g().f();
    private final Subject<Context> contentLoadSubject = b_2.<Context>g().f();

    private KUpdateBus() {

    }

    /**
     * Gets the singleton instance of this class.
     *
     * @return The widget bus singleton
     */
    public static KUpdateBus getInstance() {
        if (instance == null) {
            instance = new KUpdateBus();
        }
        return instance;
    }

    /**
     * Triggers content loading
     * @param context the application or engine context
     */
    public void triggerLoad(Context context) {
        // Builds the load pipeline on the first call, and again whenever the current disposable
        // reports true.
        if (contentLoadDisposable == null || contentLoadDisposable.a()) {
            contentLoadDisposable = createLoadSubscription();
        }
        // Posts the application context rather than the caller's, so the pipeline never holds a
        // shorter-lived context.
        contentLoadSubject.a(context.getApplicationContext());
    }

    /**
     * Posts a message to the widget bus
     *
     * @param flags Message
     */
    public void publish(KUpdateFlags flags) {
        // Sticky flags are posted here, all others by publishNonSticky
        if (flags != null && flags.isSticky()) {
            updateFlagsSubject.a(flags);
        }
        // Null flags are dropped; every non-null flag is posted exactly once, sticky ones above
        // and the rest in publishNonSticky.
        publishNonSticky(flags);
    }

    private void publishNonSticky(KUpdateFlags flags) {
        if (flags != null && !flags.isSticky()) {
            updateFlagsSubject.a(flags);
        }
    }

    /**
     * Triggers a content update check
     */
    public void triggerUpdate(Context context) {
        // Builds the update pipeline on the first call, and again whenever the current disposable
        // reports true.
        if (contentUpdateDisposable == null || contentUpdateDisposable.a()) {
            contentUpdateDisposable = createUpdateSubscription();
        }
        contentUpdateSubject.a(context.getApplicationContext());
    }

    /**
     * Update pipeline: triggers arriving within 1000 ms are checked together, and the merged flags
     * are posted without the sticky path.
     */
    private Disposable createUpdateSubscription() {
        return contentUpdateSubject
                .a(KSchedulers.contentUpdateScheduler())

                // Use a time window so that requests queued within it are checked together
                .c(1000, TimeUnit.MILLISECONDS)

                // BackpressureStrategy.LATEST keeps ONLY the latest item while the previous one
                // is being processed
                .a(BackpressureStrategy.LATEST)

                .a(context -> {
                    if (context == null) {
                        KLog.warning(logTag, "Null context on content update!");
                        return KUpdateFlags.NONE;
                    }
                    // Flags are built only when something is queued; otherwise NONE is returned.
                    if (ContentManager.hasUpdateRequests(context)) {
                        KUpdateFlags flags = new KUpdateFlags();
                        ContentRequest[] requests = ContentManager.processUpdateQueue(context, null);

                        if (requests.length > 0) {

                            for (ContentRequest request : requests) {
                                flags.add(request.getUpdateFlags());
                            }
                            // Processed requests need their content loaded, and the load pipeline
                            // always triggers another update check. The cycle continues only while
                            // the update queue yields requests.
                            triggerLoad(context);

                        }
                        return flags;
                    }
                    return KUpdateFlags.NONE;
                })

                .a(AndroidSchedulers.a())

                .a(flags -> publishNonSticky(flags),
                        throwable -> KLog.info(logTag, "Failed to update content", throwable));
    }

    /**
     * Gets an Observable with the UpdateFlags posts to the widget bus
     * @param queueMillis the time period to wait a bit for flags to collect
     * @return the Observable
     */
    public Observable<KUpdateFlags> observeFlags(int queueMillis) {
        // Each subscriber gets flags merged over queueMillis windows. An empty list merges into a
        // new, empty KUpdateFlags.
        return updateFlagsSubject
                .a(KSchedulers.listScheduler())
                // Collect the flags posted within the given period and merge them into one
                .a(updateFlagsSubject.a(queueMillis, TimeUnit.MILLISECONDS))
                .a((Function<List<KUpdateFlags>, KUpdateFlags>) flags -> {
                    KUpdateFlags mergedFlags = new KUpdateFlags();
                    for (KUpdateFlags flag : flags) {
                        mergedFlags.add(flag);
                    }
                    return mergedFlags;
                })

                .a(AndroidSchedulers.a());
    }

    /**
     * Load pipeline: groups triggers within 250 ms, a shorter window than the 1000 ms used for
     * updates.
     */
    private Disposable createLoadSubscription() {
        return contentLoadSubject
                .a(KSchedulers.contentLoadScheduler())

                .c(250, TimeUnit.MILLISECONDS)

                .a(BackpressureStrategy.LATEST)

                .a(context -> {
                    if (context == null) {
                        KLog.warning(logTag, "Null context on content update!");
                        return KUpdateFlags.NONE;
                    }

                    // Passed to processLoadQueue and returned as is; with an empty queue it stays
                    // a fresh, empty instance.
                    KUpdateFlags flags = new KUpdateFlags();

                    if (ContentManager.hasLoadRequests()) {
                        long millis = System.currentTimeMillis();
                        ContentRequest[] requests = ContentManager.processLoadQueue(context, flags);
                        if (requests.length > 0) {
                            // Timing is logged only when the queue yielded requests.
                            KLog.debug(logTag, "Processed LOAD queue in %sms: %s",System.currentTimeMillis() - millis, flags);
                        }
                    }

                    // When load has finished, check for updates
                    triggerUpdate(context);

                    return flags;
                })

                // Scheduler in which to run the callbacks on
                .a(AndroidSchedulers.a())
                .a(flags -> publishNonSticky(flags),
                        throwable -> KLog.info(logTag, "Failed to load content", throwable));
    }


}
