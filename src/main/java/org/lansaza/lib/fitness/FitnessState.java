/*
 * Holds the persisted fitness cache: requests keyed by a cache string, activity segments keyed by
 * start time, and whether authorization succeeded. getRequest and getOrCreateSegment return a
 * cached object or create one. findSegment and countSegments query the segments in a time range
 * through a request's activity filter. removeExpired drops stale requests, then drops segments
 * that start before every remaining request. Each map serves as its own lock, and the two locks
 * are never held at once.
 */
package org.lansaza.lib.fitness;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

import org.lansaza.lib.KLog;
import org.lansaza.lib.services.FitnessService;

public class FitnessState {

    private static final String TAG = KLog.tagOf(FitnessState.class);

    @SerializedName("auth_success")
    private boolean authSuccess = false;

    @SerializedName("requests")
    protected final HashMap<String, FitnessRequest> requests = new HashMap<>();

    /**
     * This is a TreeMap so that subMap returns the segments whose start falls in a range, in time
     * order.
     */
    @SerializedName("segments")
    protected final TreeMap<Long, FitnessSegment> segments = new TreeMap<>();

    public FitnessState() {
    }

    public void removeExpired() {
        long earliestRequestStart = Long.MAX_VALUE;
        // Cleanup old requests
        synchronized (requests) {
            // Keys are collected first and removed afterwards, because removing from a HashMap
            // while iterating its keySet throws ConcurrentModificationException.
            ArrayList<String> expired = new ArrayList<>();
            for (String key : requests.keySet()) {
                // Freshness depends on lastRequested, which is set at construction and on each
                // shouldRequestUpdate call. A request polled within the last day therefore
                // survives.
                if (!requests.get(key).isFresh()) {
                    expired.add(key);
                } else {
                    earliestRequestStart = Math.min(earliestRequestStart, requests.get(key).getStart());
                }
            }

            for (String key : expired) {
                KLog.debugf(TAG, "Request expired: %s", key);
                requests.remove(key);
            }
        }

        // Cleanup old segments. We can only cleanup those segmented that have start time
        // smaller than the earliest request event stored. If no requests are found, we clean them all.
        synchronized (segments) {
            ArrayList<Long> segs = new ArrayList<>();
            for (Long start : segments.keySet()) {
                if (start < earliestRequestStart) {
                    segs.add(start);
                }
            }

            for (Long start : segs) {
                segments.remove(start);
            }
        }
    }

    @Nullable
    public FitnessSegment findSegment(FitnessRequest request,
                                      long start,
                                      long end,
                                      int position,
                                      String activity) {
        // Reverse order requested, we need to know how many matches we have to calculate absolute rank
        if (position < 0) {
            // A negative position counts back from the last match. With 3 matches, -1 becomes 2,
            // the last one, while -4 becomes -1, which matches nothing and returns null.
            position += countSegments(request, start, end, activity);
        }

        synchronized (segments) {
            SortedMap<Long, FitnessSegment> range = segments.subMap(start, end);
            // This is only a shortcut: with fewer segments in range than the position, no match
            // can be there. A range whose size equals the position still falls through and ends in
            // null.
            if (range.size() < position) {
                return null;
            }
            int matches = 0;
            for (FitnessSegment segment : range.values()) {
                // The activity argument acts as the filter and the segment's activity as the
                // value. An empty filter therefore applies the request's own accept rule, and
                // "inactive" applies its inverse.
                if (request.matchesActivityFilter(activity, segment.getActivity())) {
                    if (matches == position) {
                        return segment;
                    } else {
                        matches++;
                    }
                }
            }
        }
        return null;
    }

    @NonNull
    public FitnessRequest getRequest(FitnessRequestType type,
                                     long start,
                                     long end,
                                     String activity) {
        // A null activity is keyed as "active", so it shares an entry with a request made for
        // "active". The cached request keeps the activity it was first created with.
        String key = FitnessService.buildCacheKey(start, end, activity != null ? activity : "active", type);
        synchronized (requests) {
            if (!requests.containsKey(key)) {
                requests.put(key, FitnessRequest.create(type, start, end, activity));
            }
            return requests.get(key);
        }
    }

    @NonNull
    public FitnessSegment getOrCreateSegment(long seggStart, long segEnd) {
        synchronized (segments) {
            // Segments are keyed by start only. A later call with the same start but a different
            // end gets the existing segment with its original end.
            if (!segments.containsKey(seggStart)) {
                FitnessSegment segment = new FitnessSegment(seggStart, segEnd);
                segments.put(seggStart, segment);
            }
            return segments.get(seggStart);
        }
    }

    public int countSegments(FitnessRequest request,
                             long start,
                             long end,
                             String activity) {
        int total = 0;

        // This check is needed before subMap, which throws IllegalArgumentException when start
        // exceeds end.
        if (start >= end) {
            return 0;
        }

        synchronized (segments) {
            for (FitnessSegment segment : segments.subMap(start, end).values()) {
                if (request.matchesActivityFilter(activity, segment.getActivity())) {
                    total++;
                }
            }
        }

        return total;
    }

    @Override
    public String toString() {
        return String.format("FitnessState: %s requests, %s segments",
                requests.size(),
                segments.size());
    }

    public boolean getAuthSuccess() {
        return authSuccess;
    }

    public void setAuthSuccess(boolean pass) {
        authSuccess = pass;
    }
}
