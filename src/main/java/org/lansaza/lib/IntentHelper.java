/*
 * Static helpers for starting activities and showing messages to the user. Kode editors are found
 * and targeted through the custom EDIT_KODE action: queryKodeEditors lists the activities that
 * answer it, and createEditIntent pins one of them as the explicit component. URL opening goes
 * through startActivitySafely, which logs a missing handler and posts an error toast through
 * KustomAppUtils.postErrorToast rather than throwing. Snackbar text is posted to the UI thread
 * against the activity's snackbar view, and an async toast is used when that view is absent or
 * posting fails. The two preset loader starters build the same in-package intent carrying the
 * variant's file extension, and differ only in whether the activity or the fragment receives the
 * result.
 */
package org.lansaza.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import org.lansaza.config.variants.PresetVariant;

public class IntentHelper {

    private static final String TAG = KLog.tagFor(IntentHelper.class);
    private final static String ACTION_EDIT_KODE = "org.lansaza.intent.action.EDIT_KODE";

    public static void showSnackbarOnView(View view, String str) {
        Snackbar.make(view, str, Snackbar.LENGTH_SHORT).show();
    }

    public static ResolveInfo[] queryKodeEditors(PackageManager packageManager) {
        Intent intent = new Intent(ACTION_EDIT_KODE);
        try {
            return packageManager.queryIntentActivities(intent, 0).toArray(new ResolveInfo[0]);
        } catch (Exception ex) {
            KLog.warnWithError(TAG, "Unable to list Kode Editors", ex);
            return new ResolveInfo[0];
        }
    }

    public static Intent createEditIntent(ResolveInfo app) {
        Intent intent = new Intent(ACTION_EDIT_KODE);

        // Without a usable activityInfo and applicationInfo the intent stays implicit, so the
        // system chooses among all EDIT_KODE handlers.
        if (app != null) {
            ActivityInfo activityInfo = app.activityInfo;
            if (activityInfo != null && activityInfo.applicationInfo != null) {
                intent.setComponent(new ComponentName(
                        activityInfo.applicationInfo.packageName,
                        activityInfo.name
                ));
            }
        }

        return intent;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        startActivitySafely(context, intent);
    }

    public static void openUnreadInfo(Context context) {
        openUrl(context, "https://app.example/unread/info");
    }

    private static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            KLog.error(TAG, "Unable to start activity", ex);
            KustomAppUtils.postErrorToast(context, ex);
        }
    }

    public static void showSnackbarRes(Activity context, int message) {
        if (context != null) {
            showSnackbarText(context, context.getString(message));
        }
    }

    public static void showSnackbarText(@NonNull Activity context, String message) {
        final View view = context.findViewById(AppResources.IdRes.snackbar);
        if (view != null) {
            try {
                // runOnUiThread runs the snackbar at once when already on the UI thread, and
                // otherwise posts it to that thread.
                context.runOnUiThread(new SnackbarRunnable(view, message));
            } catch (Exception e) {
                KLog.warn(TAG, "Unable to create snakbar: " + e.getMessage());
                KustomAppUtils.showToastAsync(context, message);
            }
        } else {
            KustomAppUtils.showToastAsync(context, message);
        }
    }

    public static void showError(Activity context, Throwable throwable) {
        KLog.warnWithError(TAG, "Error: " + throwable.getLocalizedMessage(), throwable);
        if (context != null) {
            showSnackbarText(context, "Error: " + throwable.getLocalizedMessage());
        }
    }

    public static void startPresetLoader(@NonNull Activity activity, PresetVariant variant, Integer requestCode) {
        Intent intent = new Intent("org.lansaza.APP_LOADER");
        // setPackage limits resolution to this app's own package, so only an in-app activity can
        // handle the loader action.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("kustom.loader.extra.PRESET_EXTENSION", variant.getFileExtension());
        // requestCode is auto-unboxed to int here, so a null value throws NullPointerException.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPresetLoaderFromFragment(@NonNull Fragment fragment, PresetVariant variant, Integer requestCode) {
        Intent intent = new Intent("org.lansaza.APP_LOADER");
        intent.setPackage(fragment.requireActivity().getPackageName());
        intent.putExtra("kustom.loader.extra.PRESET_EXTENSION", variant.getFileExtension());
        fragment.startActivityForResult(intent, requestCode);
    }
}
