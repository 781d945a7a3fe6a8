/*
 * Static queries over the status-bar notifications that NotificationService currently holds. Most
 * methods address one notification by an (id, onGoing) pair resolved in findNotification: onGoing
 * picks the non-clearable or the clearable ones, and id is a position among those, counted from
 * the front when non-negative and from the back when negative. Each accessor then reads one field
 * or extra and returns an empty string, 0 or null when the notification or its data is absent.
 * getNotificationKey builds keys that follow the same forward counting.
 */
package org.lansaza.lib.music;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.lansaza.lib.KLog;
import org.lansaza.lib.KEnv;

public class NotificationInfo {

    private static final String TAG = KLog.tagOf(NotificationInfo.class);

    /**
     * No instances; every member is static.
     */
    private NotificationInfo() {}

    public static StatusBarNotification[] getActiveNotifications() {
        return NotificationService.getActiveNotificationsStatic();
    }

    public static PendingIntent getContentIntent(int id, boolean onGoing) {
        StatusBarNotification sbRow = findNotification(id, onGoing);
        if (sbRow == null || sbRow.getNotification() == null) {
            return null;
        } else {
            return sbRow.getNotification().contentIntent;
        }
    }

    /**
     * onGoing true counts notifications that cannot be cleared and false counts those that can,
     * the same selection findNotification uses.
     */
    public static int countNotifications(boolean onGoing) {
        StatusBarNotification[] sbRows = getActiveNotifications();
        int count = 0;
        for (StatusBarNotification sbRow : sbRows) {
            boolean isClearable = sbRow.isClearable();
            if (isClearable != onGoing) {
                count++;
            }
        }
        return count;
    }

    /**
     * The service's count is kept only when above 1; otherwise the text-line count of the first
     * active notification whose package name contains the argument replaces it. A service count of
     * 1 with a matched notification of 5 lines gives 5, and no match gives 0. Matching is by
     * substring, so a short name can match a longer package.
     */
    public static int getLineCountForPackage(String packageName) {
        int lines = NotificationService.getNotificationCount(packageName);
        int countByApp = 0;

        StatusBarNotification[] sbRows = getActiveNotifications();
        for (StatusBarNotification sbRow : sbRows) {
            String activePackage = sbRow.getPackageName();
            if (!TextUtils.isEmpty(packageName) && activePackage.contains(packageName)) {
                countByApp = getTextLineCount(sbRow.getNotification().extras);
                break;
            }
        }

        if (lines <= 1) {
            lines = countByApp;
        }

        return lines;
    }

    public static PendingIntent getDeleteIntent(int id, boolean onGoing) {
        StatusBarNotification sbRow = findNotification(id, onGoing);
        if (sbRow == null || sbRow.getNotification() == null) {
            return null;
        } else {
            // Cancels the notification before returning its delete intent, so the call removes it
            // from the active list and shifts the positions that later ids resolve to.
            NotificationService.cancelNotificationStatic(sbRow);
            return sbRow.getNotification().deleteIntent;
        }
    }

    public static String getSummaryText(int id, boolean onGoing) {
        StatusBarNotification sbRow = findNotification(id, onGoing);
        if (sbRow == null) {
            return "";
        }
        if (sbRow.getNotification() == null || sbRow.getNotification().extras == null) {
            return "";
        }
        CharSequence summaryText = sbRow.getNotification().extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT);
        if (!TextUtils.isEmpty(summaryText)) {
            return summaryText.toString();
        }
        return "";
    }

    /**
     * Keys the first notification whose package name contains the argument: a plain number for a
     * clearable one and "s" plus a number for an ongoing one, each number counting only earlier
     * notifications of the same kind. With rows clearable, ongoing, then a matching clearable row
     * the key is "1"; a matching ongoing row after one ongoing row gives "s1". The number equals
     * the id findNotification would take with onGoing set to the opposite of its clearability.
     * Empty when nothing matches or the argument is empty.
     */
    public static String getNotificationKey(String packageName) {
        StatusBarNotification[] sbRows = getActiveNotifications();
        int nonOnGoingCount = 0;
        int onGoingCount = 0;
        String result = "";
        boolean found = false;
        for (StatusBarNotification sbRow : sbRows) {
            String activePackage = sbRow.getPackageName();
            if (!TextUtils.isEmpty(packageName) && activePackage.contains(packageName)) {
                if (sbRow.isClearable()) {
                    result = nonOnGoingCount + "";
                } else {
                    result = "s" + onGoingCount;
                }
                found = true;
                break;
            }

            if (sbRow.isClearable()) {
                nonOnGoingCount++;
            } else {
                onGoingCount++;
            }
        }
        if (!found) {
            return "";
        } else {
            return result;
        }
    }

    /**
     * The icon comes from the Notification object itself, yet null extras still make this return
     * null.
     */
    @TargetApi(23)
    public static @Nullable
    Icon getLargeIcon(int id, boolean onGoing) {
        StatusBarNotification sbRow = findNotification(id, onGoing);
        if (sbRow == null) {
            return null;
        }
        if (sbRow.getNotification() == null || sbRow.getNotification().extras == null) {
            return null;
        }
        return sbRow.getNotification().getLargeIcon();
    }

    /**
     * Null when none of the three sources yields a Bitmap, for example when the app icon is a
     * vector or adaptive drawable rather than a BitmapDrawable.
     */
    public static @Nullable
    Bitmap getNotificationBitmap(Context context, int id, boolean onGoing) {

        Bitmap bitmap = null;
        StatusBarNotification sbRow = findNotification(id, onGoing);
        if (sbRow == null) {
            return null;
        }

        // Large icon from the notification extras, only when stored as a Bitmap
        if (sbRow.getNotification() != null && sbRow.getNotification().extras != null) {
            Parcelable bigIcon = sbRow.getNotification().extras.getParcelable(Notification.EXTRA_LARGE_ICON_BIG);
            if (bigIcon instanceof Bitmap) {
                bitmap = (Bitmap) bigIcon;
            }
            if (bitmap == null) {
                Parcelable lIcon = sbRow.getNotification().extras.getParcelable(Notification.EXTRA_LARGE_ICON);
                if (lIcon != null && lIcon instanceof Bitmap) {
                    bitmap = (Bitmap) lIcon;
                }
            }
        }

        // Fall back to the application icon
        if (bitmap == null) {
            // Any exception while reading the package icon, such as a package no longer installed,
            // is logged and leaves the result null.
            try {
                Drawable icon = context.getPackageManager().getApplicationIcon(sbRow.getPackageName());
                if (icon instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) icon;
                    bitmap = bd.getBitmap();
                }
            } catch (Exception e) {
                KLog.w(TAG, "Unable to read pkg icon");
            }
        }
        return bitmap;
    }

    public static int getLineCount(int id, boolean onGoing) {
        StatusBarNotification sbRow = findNotification(id, onGoing);
        if (sbRow == null) {
            return 0;
        }
        if (sbRow.getNotification() == null || sbRow.getNotification().extras == null) {
            return 0;
        }
        return getTextLineCount(sbRow.getNotification().extras);
    }

    /**
     * Counts only notifications whose clearability differs from onGoing. For id 2 with onGoing
     * false the third clearable notification from the front is returned; for id -1 the last
     * matching one and for -2 the one before it. Null when fewer notifications match than the
     * index needs.
     */
    private static StatusBarNotification findNotification(int id, boolean onGoing) {
        StatusBarNotification[] sbRows = getActiveNotifications();
        if (id >= 0) {
            int totalCount = 0;
            for (StatusBarNotification sbRow : sbRows) {
                boolean isClearable = sbRow.isClearable();
                if (isClearable != onGoing) {
                    if (totalCount == id) {
                        return sbRow;
                    }
                    totalCount++;
                }
            }
        } else {
            // Turns a negative id into a zero-based index from the end: -1 becomes 0 and -3
            // becomes 2.
            id = -id - 1;
            int totalCount = 0;
            for (int i = sbRows.length - 1; i >= 0; i--) {
                StatusBarNotification sbRow = sbRows[i];
                boolean isClearable = sbRow.isClearable();
                if (isClearable != onGoing) {
                    if (totalCount == id) {
                        return sbRow;
                    }
                    totalCount++;
                }
            }
        }
        return null;
    }

    public static String getPackageName(int id, boolean onGoing) {
        StatusBarNotification sbRow = findNotification(id, onGoing);
        if (sbRow == null) {
            return "";
        }
        return sbRow.getPackageName();
    }

    @TargetApi(23)
    public static @Nullable
    Icon getSmallIcon(int id, boolean onGoing) {
        StatusBarNotification sbRow = findNotification(id, onGoing);
        if (sbRow == null) {
            return null;
        }
        if (sbRow.getNotification() == null || sbRow.getNotification().extras == null) {
            return null;
        }
        return sbRow.getNotification().getSmallIcon();
    }


    public static int getSmallIconResId(int id, boolean onGoing) {
        StatusBarNotification sbRow = findNotification(id, onGoing);
        if (sbRow == null) {
            return 0;
        }
        if (sbRow.getNotification() == null || sbRow.getNotification().extras == null) {
            return 0;
        }
        // Bundle.getInt returns 0 when the extra is absent, so 0 means no resource id in every
        // failing case.
        return sbRow.getNotification().extras.getInt(Notification.EXTRA_SMALL_ICON);
    }

    public static String getText(int id, boolean onGoing) {
        StatusBarNotification sbRow = findNotification(id, onGoing);
        if (sbRow == null) {
            return "";
        }

        if (sbRow.getNotification() == null || sbRow.getNotification().extras == null) {
            return "";
        }

        // Falls back from the main text to the ticker text and then to the big text, taking the
        // first non-empty one.
        CharSequence text = sbRow.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            return text.toString();
        }

        text = sbRow.getNotification().tickerText;
        if (!TextUtils.isEmpty(text)) {
            return text.toString();
        }

        text = sbRow.getNotification().extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        if (!TextUtils.isEmpty(text)) {
            return text.toString();
        }

        return "";
    }

    /**
     * 0 when not found; otherwise the post time reported by StatusBarNotification, in
     * milliseconds.
     */
    public static long getPostTime(int id, boolean onGoing) {
        StatusBarNotification sbRow = findNotification(id, onGoing);
        if (sbRow == null) {
            return 0;
        }
        return sbRow.getPostTime();
    }

    /**
     * Color and priority both fall back to 0 when the notification or its Notification object is
     * missing.
     */
    public static int getColor(int id, boolean onGoing) {
        StatusBarNotification sbRow = findNotification(id, onGoing);
        return sbRow != null && sbRow.getNotification() != null ? sbRow.getNotification().color : 0;
    }

    public static int getPriority(int id, boolean onGoing) {
        StatusBarNotification sbRow = findNotification(id, onGoing);
        return sbRow != null && sbRow.getNotification() != null ? sbRow.getNotification().priority : 0;
    }

    /**
     * The label of an installed package, or the package name when it can't be read.
     */
    public static String getAppLabel(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationLabel(
                    context.getPackageManager().getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return packageName;
        }
    }

    public static String getTitle(int id, boolean onGoing) {
        StatusBarNotification sbRow = findNotification(id, onGoing);
        if (sbRow == null) {
            return "";
        }

        if (sbRow.getNotification() == null || sbRow.getNotification().extras == null) {
            return "";
        }

        // Plain title first, then the expanded title; "" when both are empty.
        CharSequence title = sbRow.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            return title.toString();
        }

        title = sbRow.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
        if (!TextUtils.isEmpty(title)) {
            return title.toString();
        }
        return "";
    }

    /**
     * Without an EXTRA_TEXT_LINES array the notification counts as one line.
     */
    public static int getTextLineCount(Bundle extras) {
        CharSequence[] lines = (CharSequence[]) extras.get(Notification.EXTRA_TEXT_LINES);
        if (lines != null) {
            return lines.length;
        }
        return 1;
    }

    protected static boolean isVisibleNotification(StatusBarNotification sbRow) {
        if (!KEnv.isSdkAtLeast(Build.VERSION_CODES.N)) {
            return true;
        }

        // Grouped notifications are hidden when missing or, on O+, when they are the group summary
        boolean isVisible = true;
        // && binds tighter than ||, so the test reads: in a group and (no Notification, or O or
        // later with the group-summary flag set); notifications outside a group stay visible.
        if (sbRow.isGroup() && (sbRow.getNotification() == null
                || KEnv.isSdkAtLeast(Build.VERSION_CODES.O)
                && (sbRow.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0)) {
            isVisible = false;
        }
        return isVisible;
    }

}
