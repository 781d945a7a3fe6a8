/*
 * Static accessors that give each kind of background work an RxJava scheduler, so callers pick a
 * scheduler by purpose. Most return the shared io or computation pools. Only
 * singleThreadExecutorScheduler returns one fixed scheduler, built once when the class loads and
 * backed by a single thread, so tasks sent to it run one at a time in submission order.
 */
package org.lansaza.lib;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

public class KSchedulers {
    /**
     * Created once and shared by every caller of singleThreadExecutorScheduler.
     */
    private final static Scheduler singleThreadScheduler=Schedulers.from(Executors.newSingleThreadExecutor());

    private KSchedulers() {
        // Utility class
    }

    public static Scheduler backgroundScheduler() {
        return Schedulers.io();
    }

    public static Scheduler ioScheduler() {
        return Schedulers.io();
    }

    public static Scheduler contentUpdateScheduler() {
        return Schedulers.io();
    }

    public static Scheduler contentLoadScheduler() {
        // Loading runs on the bounded computation pool, while updates, network, file and cache
        // work use the io pool.
        return Schedulers.computation();
    }

    public static Scheduler networkScheduler() {
        return Schedulers.io();
    }

    public static Scheduler fileScheduler() {
        return Schedulers.io();
    }

    public static Scheduler computationScheduler() {
        return Schedulers.computation();
    }


    public static Scheduler cacheScheduler() {
        return Schedulers.io();
    }

    public static Scheduler singleThreadExecutorScheduler() {
        return singleThreadScheduler;
    }

    public static Scheduler decodeScheduler() {
        return Schedulers.io();
    }

    public static Scheduler renderScheduler() {
        return Schedulers.computation();
    }

    public static Scheduler listScheduler() {
        return Schedulers.computation();
    }
}
