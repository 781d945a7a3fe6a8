/*
 * Listens for editor refresh, storage and package broadcasts. A refresh becomes a KUpdateRequest
 * on the editor bus, media events go to the owning callbacks, and package URIs go to
 * PackageHelper. registerDefaultFilters registers this one receiver under two filters.
 */
package org.lansaza.lib.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import org.lansaza.lib.KEditorBus;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.KUpdateRequest;
import org.lansaza.lib.utils.PackageHelper;

public class EditorReceiver extends BroadcastReceiver {

    private final EditorReceiverCallbacks callbacks;

    private static final String logTag = KLog.makeLogTag(EditorReceiver.class);

    public EditorReceiver(@NonNull EditorReceiverCallbacks activity) {
        this.callbacks = activity;
    }

    public void registerDefaultFilters(@NonNull Context context) {
        IntentFilter regFilter = new IntentFilter();
        regFilter.addAction("org.lansaza.actions.REFRESH");
        regFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        regFilter.addAction("org.lansaza.action.SD_CONTENT_CHANGED");
        regFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        regFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        regFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        context.registerReceiver(this, regFilter);
        // Media and package broadcasts carry a file: or package: data URI, and a filter with no
        // data scheme matches only intents without data, so these actions need this second filter
        // that declares those schemes.
        IntentFilter dataFilter = new IntentFilter();
        dataFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        dataFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        dataFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        dataFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        dataFilter.addDataScheme("file");
        dataFilter.addDataScheme("package");
        context.registerReceiver(this, dataFilter);
    }

    public void unregister(@NonNull Context context) {
        // One call removes both registrations made by registerDefaultFilters; calling it without a
        // prior registration throws IllegalArgumentException.
        context.unregisterReceiver(this);
    }


    @Override
    public final void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        // The update tag is used only for the log line below.
        String tag = intent.getStringExtra("org.lansaza.extra.UPDATE_TAG");
        KLog.v(logTag, "Received: %s from %s", action, tag);
        // Only the refresh action is compared case-insensitively; without a flags extra, an empty
        // flag set is posted.
        if ("org.lansaza.actions.REFRESH".equalsIgnoreCase(action)) {
            KUpdateFlags flags = new KUpdateFlags();
            if (intent.hasExtra("org.lansaza.extra.UPDATE_FLAGS")) {
                flags.add(intent.getIntExtra("org.lansaza.extra.UPDATE_FLAGS", 0));
            }
            KEditorBus.get().post(new KUpdateRequest(flags));
        }
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                || "org.lansaza.action.SD_CONTENT_CHANGED".equals(action)) {
            callbacks.onMediaMounted(intent);
        }
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action)
                || Intent.ACTION_PACKAGE_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // getDataString holds the package: URI naming the added, changed or replaced package.
            PackageHelper.onPackageChanged(intent.getDataString());
        }
    }

}
