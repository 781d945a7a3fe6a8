/*
 * Stand-in for com.google.android.gms.fitness.Fitness (play-services-fitness, not served by the registries).
 * Only the members the app calls; data is what a caller (a test) puts in.
 */
package com.google.android.gms.fitness;

public final class Fitness {

    /** No fitness service is reachable here: set one (a test's own) to answer reads. */
    public static HistoryApi HistoryApi = null;

    private Fitness() {
    }
}
