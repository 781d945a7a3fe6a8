/*
 * Serves calendar events per day, filter and calendar name from an in-memory cache, and reloads
 * missing or dirty entries in the background. getEvents answers at once from the cache, or with an
 * empty array, and publishes a query. The subscribeQueries pipeline batches queries until 500 ms
 * pass with no new one, loads all events of the batch's combined window in one call, splits them
 * into one entry per query and stores them on the main thread. storeResults then requests a
 * CALENDAR_ALT update so callers ask again and read the new entries.
 */
package org.lansaza.lib.brokers;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.Schedulers;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Event;
import org.lansaza.lib.calendar.CalendarEvent;
import org.lansaza.lib.calendar.CalendarEventLoader;
import org.lansaza.lib.calendar.CalendarFilter;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.MathUtils;

/**
 * {@link org.lansaza.lib.ContentManager} broker implementation that provide access to calendar
 * information.
 */

public class CalendarBroker extends Broker {

    private static final String TAG = KLog.tagFor(CalendarBroker.class);

    /**
     * Look-ahead for a query without a date, which then covers now to six months ahead instead of
     * one day.
     */
    private static final int DEFAULT_LOOK_AHEAD_MONTHS = 6;

    /**
     * Keyed by cacheKey; lookups and purges also lock on the map so a purge's scan and its
     * removals form one step.
     */
    @SuppressLint("UseSparseArrays")
    private final ConcurrentHashMap<Integer, CalendarCacheEntry> mCache = new ConcurrentHashMap<>();
    private final io.reactivex.rxjava3.subjects.Subject<CalendarQuery> mCalendarPublisher =
            io.reactivex.rxjava3.subjects.PublishSubject.<CalendarQuery>create().toSerialized();
    private io.reactivex.rxjava3.disposables.Disposable mCalendarSubscriber;
    private static final long DEBOUNCE_TIME = 500L;

    CalendarBroker(BrokerManager mgr) {
        super(mgr);
    }

    public static void logQueryError(Throwable t) {
        KLog.warnWithError(TAG, "Unable to query calendar", t);
    }

    private io.reactivex.rxjava3.disposables.Disposable subscribeQueries() {
        // buffer emits a batch each time the debounced copy of the same stream fires, that is
        // after 500 ms without a new query, so a burst of getEvents calls becomes one load.
        return mCalendarPublisher
                .observeOn(Schedulers.backgroundScheduler())
                .buffer(mCalendarPublisher.debounce(DEBOUNCE_TIME, TimeUnit.MILLISECONDS))
                .map(new CalendarQueryMapper(this))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CalendarUpdateConsumer(this), new CalendarErrorConsumer());
    }

    /**
     * Hash of a string joining year*1000 + day-of-year, the filter text and the name; e.g. day 45
     * of year Y gives Y*1000+45, a null date gives 0 and a null name appends "null". Time of day
     * is ignored, so all times on one day share an entry.
     */
    protected static int cacheKey(DateTime cale, CalendarFilter filter, String calendar) {
        int hash = 0;
        if (cale != null) {
            hash += cale.getYear() * 1000 + cale.getDayOfYear();
        }
        return (hash + filter.toString() + calendar).hashCode();
    }

    List<CalendarCacheEntry> queryCalendars(List<CalendarQuery> queries) {
        // end() is a query's lower bound and start() its upper one, so the smallest end and the
        // largest start span the whole batch; e.g. days D and D+3 give a window from midnight of
        // D-1 to D+4.
        long lastDate = Long.MAX_VALUE;
        long firstDate = Long.MIN_VALUE;
        for (CalendarQuery query : queries) {
            lastDate = Math.min(lastDate, query.end());
            firstDate = Math.max(firstDate, query.start());
        }
        List<CalendarEvent> events = new ArrayList<>();
        // The cap grows by 100 per query within the bounds 200 and 2000; e.g. 3 queries give 300
        // and a single query 200.
        int limit = MathUtils.clampInt(200, 2000, queries.size() * 100);
        CalendarEventLoader eventQuery = new CalendarEventLoader(getContext())
                .setStartMillis(lastDate)
                .setEndMillis(firstDate)
                .setMaxEvents(limit);
        eventQuery.loadEvents(events);
        List<CalendarCacheEntry> cache = new ArrayList<>();
        for (CalendarQuery query : queries) {
            cache.add(query.toCacheEntry(events));
        }
        return cache;
    }

    void storeResults(List<CalendarCacheEntry> queries) {
        for (CalendarCacheEntry entry : queries) {
            mCache.put(entry.getHash(), entry);
        }
        // The stored entries are not dirty, and the update makes callers read them.
        requestUpdate(UpdateFlags.CALENDAR_ALT);
    }

    @Override
    protected void onStart() {
        // Drops any running pipeline along with its pending batch; getEvents rebuilds it on the
        // next miss.
        if (mCalendarSubscriber != null && !mCalendarSubscriber.isDisposed()) {
            mCalendarSubscriber.dispose();
        }
        purgeCache(false);
    }

    /**
     * With a null handler, onChange runs on the thread that delivers the notification. Any
     * calendar change marks every live entry dirty; their old events keep being served until the
     * reload stores new ones.
     */
    private final ContentObserver mCalendarObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            purgeCache(true);
            requestUpdate(UpdateFlags.CALENDAR_ALT);
        }
    };

    @Override
    protected void onRefresh(boolean full) {
        try {
            ContentResolver cr = getContext().getContentResolver();
            if (Permission.CALENDAR.isGranted(getContext())) {
                if (full) {
                    // Observers are registered only on a full refresh and also hear changes below
                    // each URI.
                    cr.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, mCalendarObserver);
                    cr.registerContentObserver(CalendarContract.Instances.CONTENT_URI, true, mCalendarObserver);
                    cr.registerContentObserver(CalendarContract.Reminders.CONTENT_URI, true, mCalendarObserver);
                }
                return;
            }
            // Without the permission, expired entries go and the observer is removed; any
            // exception in this method is swallowed.
            purgeCache(false);
            cr.unregisterContentObserver(mCalendarObserver);
        } catch (Exception e) {
            // Ignored
        }
    }

    public void purgeCache(boolean update) {
        synchronized (mCache) {
            ArrayList<Integer> findForRemove = new ArrayList<>();
            for (Map.Entry<Integer, CalendarCacheEntry> entry : mCache.entrySet()) {
                CalendarCacheEntry val = entry.getValue();
                // Expiry counts idle time since the last read, not age; entries without a date
                // never expire, so the last clause marks them dirty, and so reloaded, on every
                // purge.
                if (val.isExpired()) {
                    entry.getKey();
                    findForRemove.add(entry.getKey());
                } else if (BuildEnv.isDebugBuild() || update || CalendarCacheEntry.dateOf(val) == null) {
                    val.markDirty();
                }
            }
            for (Integer key : findForRemove) {
                mCache.remove(key);
            }
        }
    }

    public CalendarEvent[] getEvents(DateTime selectedDate, CalendarFilter filter, String name) {
        CalendarCacheEntry entry;
        synchronized (mCache) {
            entry = mCache.get(cacheKey(selectedDate, filter, name));
        }
        // A dirty entry is still returned below, so callers see the old events during the reload,
        // while a miss gets an empty array; each call made before the reload lands publishes
        // another query, which the buffer batches.
        if (entry == null || entry.isDirty()) {
            CalendarQuery query = new CalendarQuery(selectedDate, filter, name);
            if (mCalendarSubscriber == null || mCalendarSubscriber.isDisposed()) {
                mCalendarSubscriber = subscribeQueries();
            }
            mCalendarPublisher.onNext(query);
        }
        if (entry != null) {
            return entry.getEvents();
        }
        return new CalendarEvent[0];
    }

    @Event
    public static class CalendarQuery {

        private final DateTime mDate;
        private final String mCalendar;
        private final CalendarFilter mFilter;

        CalendarQuery(DateTime date, CalendarFilter filter, String calendar) {
            mFilter = filter;
            mCalendar = calendar;
            mDate = date;
        }

        /**
         * Upper bound: the day after mDate, or for no date the day after now plus six months.
         */
        private long start() {
            DateTime date = mDate;
            return (date == null ? new DateTime() : date)
                    .plusDays(1)
                    .plusMonths(mDate == null ? DEFAULT_LOOK_AHEAD_MONTHS : 0)
                    .getMillis();
        }

        /**
         * Lower bound: midnight of the day before mDate, or before today; toCacheEntry trims both
         * one-day margins away.
         */
        private long end() {
            DateTime date = mDate;
            return (date == null ? new DateTime() : date).withTimeAtStartOfDay().minusDays(1).getMillis();
        }

        /**
         * An empty name matches all events; otherwise the name must equal the event's calendar
         * ignoring case or match it as a regular expression.
         */
        private boolean matchesCalendar(@NonNull CalendarEvent event) {
            return StringUtils.isEmpty(mCalendar)
                    || StringUtils.equalsIgnoreCase(mCalendar, event.getCalendar())
                    || event.getCalendar().matches(mCalendar);
        }

        private boolean matchesFilter(@NonNull CalendarEvent event) {
            return mFilter == CalendarFilter.NONE
                    || (mFilter == CalendarFilter.ALLDAY && event.isAllDay())
                    || (mFilter == CalendarFilter.EVENT && !event.isAllDay());
        }

        public CalendarCacheEntry toCacheEntry(List<CalendarEvent> events) {
            ArrayList<CalendarEvent> collector = new ArrayList<>();

            // The range is one local day up to 23:59:59.999, or now to six months ahead; an event
            // is kept if it overlaps the range at all, e.g. one ending at 00:30 of that day.
            final DateTime minDate = mDate == null ? new DateTime() : mDate.withTimeAtStartOfDay();
            final DateTime maxDate = mDate == null
                    ? minDate.plusMonths(DEFAULT_LOOK_AHEAD_MONTHS)
                    : minDate.plusDays(1).minusMillis(1);
            final DateTimeZone zone = minDate.getZone();
            for (CalendarEvent event : events) {
                if (!matchesFilter(event) || !matchesCalendar(event)) {
                    continue;
                }
                DateTime eventStart = event.getStart(zone);
                DateTime eventEnd = event.getEnd(zone);
                if (maxDate.isBefore(eventStart) || minDate.isAfter(eventEnd)) {
                    continue;
                }
                collector.add(event);
            }
            Collections.sort(collector);

            // Lifetime in idle milliseconds: 60 s in debug builds, 24 h otherwise.
            return new CalendarCacheEntry(this,
                    collector.toArray(new CalendarEvent[collector.size()]),
                    BuildEnv.isDebugBuild() ? 60 * 1000 : 24 * 60 * 60 * 1000 // 24 hours
            );
        }

        public DateTime getDate() {
            return mDate;
        }

        public int getHash() {
            return CalendarBroker.cacheKey(mDate, mFilter, mCalendar);
        }

        @Override
        public String toString() {
            return String.format("DATE:%s/FILTER:%s/CALENDAR:%s", mDate, mFilter, mCalendar);
        }
    }

    /**
     * One query's result; it is never updated in place, storeResults replaces it, and reading its
     * events refreshes mLastUsed.
     */
    private static class CalendarCacheEntry {

        private final CalendarEvent[] mEvents;
        private final DateTime mDate;
        private final long mExpire;
        private final int mHash;
        private boolean mDirty = false;
        private long mLastUsed;

        CalendarCacheEntry(CalendarQuery query, CalendarEvent[] events, long expire) {
            mHash = query.getHash();
            mDate = query.getDate();
            mExpire = expire;
            mEvents = events;
            mLastUsed = System.currentTimeMillis();
        }

        static DateTime dateOf(CalendarCacheEntry entry) {
            return entry.mDate;
        }

        public boolean isDirty() {
            return mDirty;
        }

        public boolean isExpired() {
            return mDate != null && System.currentTimeMillis() - mLastUsed > mExpire;
        }

        public CalendarEvent[] getEvents() {
            mLastUsed = System.currentTimeMillis();
            return mEvents;
        }

        public int getHash() {
            return mHash;
        }

        void markDirty() {
            mDirty = true;
        }
    }
}
