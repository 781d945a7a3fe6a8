package org.lansaza.lib;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.concurrent.Executors;

/**
 * Central access to the RxJava schedulers used by the app.
 */
public class Schedulers {

    /**
     * One shared executor thread runs tasks one at a time in submission order. Nothing here shuts
     * it down.
     */
    private static final Scheduler SINGLE_THREAD_SCHEDULER =
            io.reactivex.rxjava3.schedulers.Schedulers.from(Executors.newSingleThreadExecutor());

    private Schedulers() {
        /* No instances */
    }

    /**
     * This accessor and every computationScheduler variant, plus backgroundScheduler, delegate to
     * Schedulers.io(), so they all share whatever that returns.
     */
    @NonNull
    public static Scheduler computationScheduler() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    @NonNull
    public static Scheduler computationSchedulerB() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    @NonNull
    public static Scheduler computationSchedulerC() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    @NonNull
    public static Scheduler computationSchedulerD() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    /**
     * ioScheduler and the ioScheduler variants all delegate to Schedulers.computation(), so they
     * all share whatever that returns.
     */
    @NonNull
    public static Scheduler ioScheduler() {
        return io.reactivex.rxjava3.schedulers.Schedulers.computation();
    }

    @NonNull
    public static Scheduler backgroundScheduler() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    @NonNull
    public static Scheduler computationSchedulerG() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    @NonNull
    public static Scheduler computationSchedulerH() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    @NonNull
    public static Scheduler newThreadScheduler() {
        return io.reactivex.rxjava3.schedulers.Schedulers.newThread();
    }

    @NonNull
    public static Scheduler ioSchedulerJ() {
        return io.reactivex.rxjava3.schedulers.Schedulers.computation();
    }

    @NonNull
    public static Scheduler computationSchedulerK() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    /**
     * Use this when work must not overlap. Every caller gets the same single-thread scheduler.
     */
    @NonNull
    public static Scheduler singleThreadScheduler() {
        return SINGLE_THREAD_SCHEDULER;
    }

    @NonNull
    public static Scheduler ioSchedulerM() {
        return io.reactivex.rxjava3.schedulers.Schedulers.computation();
    }

    @NonNull
    public static Scheduler computationSchedulerN() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    @NonNull
    public static Scheduler ioSchedulerO() {
        return io.reactivex.rxjava3.schedulers.Schedulers.computation();
    }

    @NonNull
    public static Scheduler ioSchedulerP() {
        return io.reactivex.rxjava3.schedulers.Schedulers.computation();
    }

    /**
     * Start-up and other background work of the application
     */
    @NonNull
    public static Scheduler workScheduler() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    @NonNull
    public static Scheduler background() {
        return backgroundScheduler();
    }

    @NonNull
    public static Scheduler io() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    /**
     * Content updates are computed off the main thread
     */
    @NonNull
    public static Scheduler getUpdateScheduler() {
        return io.reactivex.rxjava3.schedulers.Schedulers.computation();
    }

    /**
     * Content loads read files and the network
     */
    @NonNull
    public static Scheduler getLoadScheduler() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    /**
     * Flag changes are handled one at a time, in the order they come
     */
    @NonNull
    public static Scheduler getFlagsScheduler() {
        return SINGLE_THREAD_SCHEDULER;
    }
}
