/*
 * Exposes the notifications held by SBNService by position: title, text, package, times, icons,
 * intents and priorities, read through the same MusicService binder interface that MusicBroker
 * uses. Each position comes with a join flag that picks the ongoing or the clearable
 * notifications, and in local lookups a negative position counts from the end. The whole
 * notification array is cached under a lock on TAG and dropped when the notifications broadcast
 * arrives or activation changes, while app labels go into a static map. The connection callback
 * stores the binder, asks for a notifications update and calls refresh; unbound or failing reads
 * return "", 0 or null.
 */
package org.lansaza.lib.brokers;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.KustomUri;
import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.services.MusicService;
import org.lansaza.lib.services.SBNService;
import org.lansaza.lib.utils.NotificationListenerUtils;

/**
 * Broker for Notification events and media
 */
public class NotificationBroker extends Broker {

    private final static String TAG = KLog.tagFor(NotificationBroker.class);

    /**
     * Static, so labels are shared by every instance; getAppName rewrites the entry on each call
     * and onActiveChanged clears the whole map.
     */
    private final static ConcurrentHashMap<String, String> sAppNames = new ConcurrentHashMap<>();

    private final ServiceConnection mServiceConnection = new NotificationServiceConnection(this);

    private boolean mServiceBound = false;

    /**
     * Fetched lazily on the first getAppName call, inside the TAG lock.
     */
    private PackageManager mPackageManager;

    /**
     * Cached copy of the service's whole notification list; null means stale, and the next
     * getNotifications refills it. Guarded by the TAG lock.
     */
    StatusBarNotification[] mNotifications;

    MusicService mISBNService;

    protected NotificationBroker(BrokerManager manager) {
        super(manager);
        bind();
    }

    @Override
    protected void onRelease() {
        unbind();
    }

    @Override
    protected void onRegisterFilters(IntentFilter localFilter, IntentFilter filter) {
        // Only the local filter receives this action; the other filter is left unchanged.
        localFilter.addAction("org.lansaza.action.NOTIFICATIONS");
    }

    @Override
    protected void onIntentReceived(UpdateFlags flags, Intent intent) {
        if ("org.lansaza.action.NOTIFICATIONS".equals(intent.getAction())) {
            // Locks on the static TAG string, so the lock is shared by every instance of this
            // class, not held per broker.
            synchronized (TAG) {
                // Only drops the cache; the next getNotifications call fetches a fresh array.
                mNotifications = null;
            }
        }
    }

    @Override
    protected void onActiveChanged(boolean activated) {
        if (activated && (mISBNService == null || !mServiceBound)) {
            bind();
        }
        // Both caches are cleared on every activation change, whether the broker turns on or off.
        synchronized (TAG) {
            sAppNames.clear();
            mNotifications = null;
        }
    }

    @Nullable
    public StatusBarNotification[] getNotifications() {
        if (mServiceBound && mISBNService != null) {
            try {
                synchronized (TAG) {
                    // Fetched once and reused until invalidated; the remote call runs while the
                    // lock is held, so other readers of the cache wait for it.
                    if (mNotifications == null) {
                        mNotifications = mISBNService.getNotifications();
                    }
                    // Returns the cached array itself, so every caller shares the same instance
                    // and must not change its contents.
                    return mNotifications;
                }
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return null;
    }

    public String getPackage(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                // The service resolves pos and join itself; this class does not check them here.
                return mISBNService.getNotificationPackage(pos, join);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return "";
    }

    public String getGroup(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                // getStatusBarNotification reads a fresh array from the service, not
                // mNotifications, and throws RemoteException for a missing position, which ends as
                // "".
                return getStatusBarNotification(pos, join).getGroupKey();
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return "";
    }

    public String getAppName(int pos, boolean join) {
        String pack = getPackage(pos, join);
        // An empty package, from an unbound service, a failed read or no notification, skips the
        // label lookup.
        if (TextUtils.isEmpty(pack)) {
            return "";
        }
        synchronized (TAG) {
            try {
                if (mPackageManager == null) {
                    mPackageManager = getContext().getPackageManager();
                }
                // The label is looked up on every call and stored in sAppNames before being read
                // back below.
                ApplicationInfo appInfo = mPackageManager.getApplicationInfo(pack, 0);
                CharSequence appName;

                if (appInfo != null) {
                    appName = mPackageManager.getApplicationLabel(appInfo);
                    sAppNames.put(pack, appName.toString());
                } else {
                    sAppNames.put(pack, "Unknown");
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is not installed is stored as "Unknown".
                sAppNames.put(pack, "Unknown");
            }
            catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to get package name", e);
                // Any other failure returns "Unknown" without storing it.
                return "Unknown";
            }
            // Returns the value just stored, either the app label or "Unknown".
            return sAppNames.get(pack);
        }
    }

    public DateTime getPostTime(int pos, boolean join, DateTimeZone tz) {
        if (mServiceBound && mISBNService != null) {
            try {
                long timestamp = mISBNService.getNotificationTime(pos, join);
                // A zero time is treated as no notification and yields null rather than a 1970
                // date.
                if (timestamp == 0) {
                    return null;
                }
                // The timestamp is read as epoch milliseconds in UTC, then moved to tz.
                return new DateTime(timestamp, DateTimeZone.UTC).withZone(tz);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return null;
    }

    public String getKey(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                return getStatusBarNotification(pos, join).getKey();
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return "";
    }

    public String getChannelId(int pos, boolean join) {
        if (mServiceBound && mISBNService != null
                && KustomAppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            try {
                return getStatusBarNotification(pos, join).getNotification().getChannelId();
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return "";
    }

    @TargetApi(23)
    public Icon getIcon(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                // Icon is an API 23 class, which is why this method is marked for that level.
                return mISBNService.getNotificationSmallIcon(pos, join);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return null;
    }

    public PendingIntent getContentIntent(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                // The PendingIntent comes straight from the service; null means unbound, failed or
                // none reported.
                return mISBNService.getNotificationContentIntent(pos, join);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return null;
    }

    public PendingIntent getDeleteIntent(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getNotificationDeleteIntent(pos, join);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return null;
    }

    public Bitmap getBitmap(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getNotificationBitmap(pos, join);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return null;
    }

    public String getIconUri(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                // The post time serves as a presence check and as a path segment that ties the URI
                // to this notification.
                long time = mISBNService.getNotificationTime(pos, join);
                if (time != 0) {
                    // From M on the URI has authority icon, type notification and path
                    // time/small/pos; e.g. time 1000, pos 2, join true gives the segments 1000,
                    // small, s2.
                    if (KustomAppUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
                        return new KustomUri.Builder()
                                .setAuthority("icon")
                                .setType("notification")
                                .appendPath(String.valueOf(time))
                                .appendPath("small")
                                .appendPath((join ? "s" : "") + pos)
                                .build().toUriString();
                    } else {
                        String pack = getPackage(pos, join);
                        int resId = getResId(pos, join);
                        Uri uri = new Uri.Builder()
                                .scheme("res")
                                .authority(pack)
                                .appendPath(String.valueOf(resId))
                                .build();
                        return uri.toString();
                    }
                }
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return "";
    }

    public String getLargeIconUri(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                long time = mISBNService.getNotificationTime(pos, join);
                if (time != 0) {
                    // Same segment layout as the small icon with "large"; before M the authority
                    // is bitmap instead of icon.
                    return new KustomUri.Builder()
                            .setAuthority(KustomAppUtils.isSdkAtLeast(Build.VERSION_CODES.M)
                                    ? "icon"
                                    : "bitmap")
                            .setType("notification")
                            .appendPath(String.valueOf(time))
                            .appendPath("large")
                            .appendPath((join ? "s" : "") + pos)
                            .build().toUriString();
                }
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return "";
    }

    public int getPriority(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getNotificationPriority(pos, join);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return 0;
    }

    public int getResId(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                // Notification.icon is the small-icon resource id, which the pre-M res URI in
                // getIconUri uses.
                return getStatusBarNotification(pos, join).getNotification().icon;
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return 0;
    }

    public int getCount(boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getNotificationCount(join);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return 0;
    }

    public String getTitle(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getNotificationTitle(pos, join);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return "";
    }

    public String getText(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getNotificationText(pos, join);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return "";
    }

    public String getDesc(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getNotificationDescription(pos, join);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return "";
    }

    /**
     * Number of text lines (inbox style) of the notification at the given position.
     */
    public int getLinesCount(int pos, boolean join) {
        // Reads through the cache, unlike getStatusBarNotification, so after invalidation this
        // call triggers a fresh fetch.
        StatusBarNotification[] notifications = getNotifications();
        int index = indexOf(notifications, pos, join);
        if (index < 0) {
            return 0;
        }
        // EXTRA_TEXT_LINES holds the inbox-style lines; when that extra is absent the count is 0.
        CharSequence[] lines = notifications[index].getNotification().extras
                .getCharSequenceArray(android.app.Notification.EXTRA_TEXT_LINES);
        return lines != null ? lines.length : 0;
    }

    /**
     * Position of the first notification of the given package in the clearable list ("s" before
     * it for the joined list), as the index text that the formulas take, or "-1" when there is none.
     */
    public String getFirstIndex(String pack) {
        return getFirstIndex(pack, false);
    }

    /**
     * Counts only the notifications of the selected list and returns that count at the first
     * package match. When nothing matches and the name is longer than one character and starts
     * with s or S, the first letter is dropped and the joined list is searched, with s put before
     * a hit; e.g. "scom.app" as the second ongoing entry gives "s1".
     */
    private String getFirstIndex(String pack, boolean join) {
        StatusBarNotification[] notifications = getNotifications();
        if (notifications != null) {
            for (int i = 0, pos = 0; i < notifications.length; i++) {
                // With join false the non-clearable entries are skipped, and with join true the
                // clearable ones are skipped.
                if (notifications[i].isClearable() == join) {
                    continue;
                }
                if (pack.equals(notifications[i].getPackageName())) {
                    return Integer.toString(pos);
                }
                pos++;
            }
            // The search of the joined list can itself strip another leading s, since it runs the
            // same check again.
            if (pack.length() > 1 && pack.toLowerCase().charAt(0) == 's') {
                String index = getFirstIndex(pack.substring(1), true);
                // A miss ("-1") passes through without the s prefix.
                return index.startsWith("-") ? index : "s" + index;
            }
        }
        return "-1";
    }

    /**
     * The notification at the given position of the joined list or of the other one, as
     * {@link #indexOf} finds it. A position out of the list throws RemoteException, which the
     * callers report as a failed read.
     */
    private StatusBarNotification getStatusBarNotification(int pos, boolean join) throws RemoteException {
        // Fetches the array from the service on every call, bypassing mNotifications.
        StatusBarNotification[] notifications = mISBNService.getNotifications();
        int index = indexOf(notifications, pos, join);
        if (index < 0) {
            throw new RemoteException("No notification at " + pos);
        }
        return notifications[index];
    }

    /**
     * Index in the service's list of the notification at the given position among the ongoing
     * (join) or the clearable ones, counted from the end when negative, as the service counts
     * them for the title and package; -1 when there is none.
     */
    private static int indexOf(StatusBarNotification[] notifications, int pos, boolean join) {
        // For a negative position, -1 is the last matching entry: pos -1 gives left 0 and a scan
        // from the end, pos -2 gives left 1, the second from the end.
        int left = pos < 0 ? -pos - 1 : pos;
        for (int i = 0; notifications != null && i < notifications.length; i++) {
            int index = pos < 0 ? notifications.length - 1 - i : i;
            // left drops only on matching entries, so it counts matches and not raw indices; e.g.
            // [clearable, ongoing, clearable] with pos 1 and join false skips index 1 and returns
            // index 2.
            if (notifications[index].isClearable() != join && left-- == 0) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The priority of the notification with the given key, as text, "" when there is none.
     */
    private String getPriorityOf(String key) throws RemoteException {
        StatusBarNotification[] notifications = mISBNService.getNotifications();
        if (notifications != null) {
            for (StatusBarNotification sbn : notifications) {
                // The first notification whose key equals the given one wins.
                if (sbn.getKey().equals(key)) {
                    // The priority field is returned as text, e.g. 0 becomes "0".
                    return Integer.toString(sbn.getNotification().priority);
                }
            }
        }
        return "";
    }

    public int getCountFor(String pack) {
        if (mServiceBound && mISBNService != null) {
            try {
                // Counted by the service for the given package; 0 also stands for unbound or
                // failed.
                return mISBNService.getPackageNotificationCount(pack);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return 0;
    }

    public String getPriorityFor(String key) {
        if (mServiceBound && mISBNService != null) {
            try {
                return getPriorityOf(key);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        // The fallback here is "0", while a live service without a matching key gives "" from
        // getPriorityOf.
        return "0";
    }

    @TargetApi(23)
    public Icon getLargeIcon(int pos, boolean join) {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getNotificationLargeIcon(pos, join);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return null;
    }

    public void refresh() {
        if (mServiceBound && mISBNService != null) {
            try {
                // Tells the service that notifications changed; fresh data comes back through
                // later updates.
                mISBNService.onNotificationsChanged();
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
            }
        } else {
            // Binds only when the service or binder is missing, the same test as in
            // onActiveChanged.
            bind();
        }
    }

    private void bind() {
        if (NotificationListenerUtils.isListenerEnabled(getContext())) {
            // Unlike MusicBroker, bind does not unbind first; it does nothing while the flag
            // already says bound.
            if (!mServiceBound) {
                mServiceBound = getContext().bindService(
                        new Intent(getContext(), SBNService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            KLog.warn(TAG, "Not registering service since Notification access not granted");
        }
    }

    private void unbind() {
        if (mServiceConnection != null && mServiceBound) {
            try {
                // Unbind errors are swallowed, and the flag is reset either way.
                getContext().unbindService(mServiceConnection);
            } catch (Exception ignored) {
            }
        }
        mServiceBound = false;
    }

    private static class NotificationServiceConnection implements ServiceConnection
    {
        /**
         * Held weakly so that a pending binding does not keep a released broker reachable;
         * callbacks for a collected broker only log.
         */
        private final WeakReference<NotificationBroker> mBrokerRef;

        NotificationServiceConnection(NotificationBroker broker)
        {
            mBrokerRef = new WeakReference<>(broker);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NotificationBroker broker = mBrokerRef.get();
            if (broker == null) {
                KLog.warn(TAG, "onServiceConnected: broker destroyed");
                return;
            }

            broker.mISBNService = MusicService.Stub.asInterface(service);
            // Asks for a notifications redraw now that the service can be read.
            broker.requestUpdate(UpdateFlags.NOTIFICATIONS);
            // With the binder now set, refresh takes its service branch and tells the service that
            // notifications changed.
            broker.refresh();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NotificationBroker broker = mBrokerRef.get();

            if (broker == null) {
                KLog.warn(TAG, "onServiceDisconnected: broker destroyed");
                return;
            }

            broker.mISBNService = null;
            // Clearing the flag lets bind succeed again on the next refresh or activation.
            broker.mServiceBound = false;
        }
    }
}
