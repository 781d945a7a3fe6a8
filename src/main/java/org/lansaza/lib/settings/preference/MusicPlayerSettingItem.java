/*
 * Lets the user choose which installed app receives media button events, storing its package name,
 * or an empty string for automatic. A click starts FillerTask, which queries media-button
 * broadcast receivers in the background and builds label and package lists with automatic first.
 * It then loads those lists into ListSettingItem and opens its single-choice dialog.
 * getDisplayValue turns the stored package back into an app name and caches the last lookup.
 */
package org.lansaza.lib.settings.preference;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.utils.PackageHelper;

public class MusicPlayerSettingItem extends ListSettingItem {

    private static final String logTag = KLog.makeLogTag(MusicPlayerSettingItem.class);

    /**
     * One-entry cache of the last resolved package and its app name, so repeated summary redraws
     * skip the PackageManager lookup.
     */
    private String lastPackage;
    private CharSequence lastAppName;

    public MusicPlayerSettingItem(@NonNull String key) {
        super(key);
    }

    @Override
    @Nullable
    protected String getDisplayValue(@NonNull Context context, @Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            // A cache hit needs a matching package and a stored name; an empty cached name forces
            // a fresh lookup.
            if (value.equals(lastPackage) && !TextUtils.isEmpty(lastAppName)) {
                return lastAppName.toString();
            } else {
                try {
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(value, 0);
                    if (ai != null) {
                        lastPackage = value;
                        lastAppName = PackageHelper.getPackageAppName(context, value);
                        return lastAppName.toString();
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        } else {
            // Resetting the cache means any later non-empty value goes through a fresh lookup.
            lastPackage = "";
            lastAppName = "";
            return context.getString(R.string.settings_player_automatic);
        }
        // Reached when the package cannot be resolved, so the raw package name is shown instead.
        return value;
    }

    @Override
    public boolean onClick(@NonNull Context context) {
        new FillerTask(context, R.string.editor_dialog_loading).execute(new Void[0]);
        return true;
    }


    /**
     * Each click builds a new task with fresh lists, so the choices reflect the receivers
     * installed at that moment.
     */
    private class FillerTask extends ProgressAsyncTask {

        final List<String> labels = new ArrayList<>();
        final List<String> packageNames = new ArrayList<>();

        public FillerTask(Context context, int resTitle) {
            super(context, resTitle);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadPlayers((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showChoices((Void) result);
        }

        protected Void loadPlayers(Void... params) {
            labels.add(getContext().getString(R.string.settings_player_automatic));
            // The automatic entry is paired with an empty package, matching the empty value that
            // getDisplayValue treats as automatic, and keeps the two lists index-aligned.
            packageNames.add("");

            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            PackageManager packageManager = getContext().getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryBroadcastReceivers(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                if (resolveInfo.activityInfo == null) {
                    continue;
                }
                String packageName = resolveInfo.activityInfo.packageName;
                // Apps with several media-button receivers appear once, under the first receiver
                // found.
                if (packageNames.contains(packageName)) {
                    continue;
                }

                // Labels fall back from the application label, to the receiver's own label, to the
                // package name, so appName is never empty when it is added.
                CharSequence appName = null;
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    appName = applicationInfo.loadLabel(packageManager);
                } catch (Exception e) {
                    KLog.w(logTag, "Unable to resolve app name from pkg: " + e.getMessage());
                }
                if (TextUtils.isEmpty(appName)) {
                    try {
                        appName = resolveInfo.activityInfo.loadLabel(packageManager);
                    } catch (Exception e) {
                        KLog.w(logTag, "Unable to resolve activity name: " + e.getMessage());
                    }
                    if (TextUtils.isEmpty(appName)) {
                        appName = packageName;
                    }
                }
                labels.add(appName.toString());
                packageNames.add(packageName);
            }

            return null;
        }

        protected void showChoices(Void aVoid) {
            super.onPostExecute(aVoid);
            MusicPlayerSettingItem.this.withItems(labels, packageNames);
            // Calls ListSettingItem.onClick directly; calling this class's onClick would start
            // another FillerTask instead of showing the dialog.
            MusicPlayerSettingItem.super.onClick(getContext());
        }
    }
}
