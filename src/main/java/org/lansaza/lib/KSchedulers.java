package org.lansaza.lib;

import f.b.Scheduler;
import f.b.r.Schedulers;

import java.util.concurrent.Executors;

/**
 * Maps each kind of work to a scheduler, so callers choose by purpose and the mapping changes in
 * one place.
 */
public class KSchedulers {
    /**
     * One shared executor thread for the whole process, so work sent here runs one task at a time,
     * in submission order.
     */
    private final static Scheduler singleThreadScheduler=Schedulers.a(Executors.newSingleThreadExecutor());

    private KSchedulers() {
        // Utility class
    }

    public static Scheduler backgroundScheduler() {
        return Schedulers.b();
    }

    public static Scheduler ioScheduler() {
        return Schedulers.b();
    }

    public static Scheduler contentUpdateScheduler() {
        return Schedulers.b();
    }

    public static Scheduler contentLoadScheduler() {
        return Schedulers.a();
    }

    public static Scheduler networkScheduler() {
        return Schedulers.b();
    }

    public static Scheduler fileScheduler() {
        return Schedulers.b();
    }

    public static Scheduler computationScheduler() {
        return Schedulers.a();
    }


    public static Scheduler cacheScheduler() {
        return Schedulers.b();
    }

    public static Scheduler singleThreadExecutorScheduler() {
        return singleThreadScheduler;
    }

    public static Scheduler decodeScheduler() {
        return Schedulers.b();
    }

    public static Scheduler renderScheduler() {
        return Schedulers.a();
    }

    public static Scheduler listScheduler() {
        return Schedulers.a();
    }
}
