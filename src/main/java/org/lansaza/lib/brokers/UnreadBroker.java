package org.lansaza.lib.brokers;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Telephony;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;
import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;

/**
 * Unread counts read by formulas (uc): missed calls not yet seen and unread text messages. The
 * counts are queried off the main thread when the call log or the messages change.
 */
public class UnreadBroker extends Broker {

    private static final String TAG = KLog.makeLogTag(UnreadBroker.class);

    private volatile int mMissedCalls = 0;
    private volatile int mUnreadSms = 0;
    private boolean mObserving = false;

    /**
     * Posted to query the counts again.
     */
    public static class UpdateRequest {
    }

    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            refresh();
        }
    };

    protected UnreadBroker(BrokerManager manager) {
        super(manager);
        EventBus.getDefault().register(this);
    }

    public int getMissedCalls() {
        return mMissedCalls;
    }

    public int getUnreadSms() {
        return mUnreadSms;
    }

    private void refresh() {
        EventBus.getDefault().post(new UpdateRequest());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUpdateRequest(UpdateRequest request) {
        int calls = count(CallLog.Calls.CONTENT_URI,
                CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                new String[]{Integer.toString(CallLog.Calls.MISSED_TYPE), "1"});
        int sms = count(Telephony.Sms.Inbox.CONTENT_URI, Telephony.Sms.READ + "=?", new String[]{"0"});
        if (calls != mMissedCalls || sms != mUnreadSms) {
            mMissedCalls = calls;
            mUnreadSms = sms;
            notifyUpdate(UpdateFlags.CALENDAR_ALT);
        }
    }

    @Subscribe
    public void onSubscriberExceptionEvent(SubscriberExceptionEvent event) {
        KLog.warnWithError(TAG, "Unread count query failed", event.throwable);
    }

    private int count(Uri uri, String selection, String[] args) {
        try (Cursor cursor = getContext().getContentResolver().query(uri, new String[]{"_id"}, selection, args, null)) {
            return cursor != null ? cursor.getCount() : 0;
        } catch (SecurityException | IllegalArgumentException e) {
            KLog.debug(TAG, "Unable to read " + uri + ": " + e.getMessage());
            return 0;
        }
    }

    @Override
    protected void onActiveChanged(boolean active) {
        if (active && !mObserving) {
            try {
                getContext().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mObserver);
                getContext().getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, mObserver);
                mObserving = true;
            } catch (SecurityException e) {
                KLog.debug(TAG, "Unable to observe unread counts: " + e.getMessage());
            }
            refresh();
        } else if (!active && mObserving) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserving = false;
        }
    }

    @Override
    protected void onRefresh(boolean full) {
        refresh();
    }

    @Override
    protected void onRelease() {
        onActiveChanged(false);
        EventBus.getDefault().unregister(this);
    }
}
