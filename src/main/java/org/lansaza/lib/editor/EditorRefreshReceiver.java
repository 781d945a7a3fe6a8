/*
 * Routes refresh, storage and package broadcasts to their work: a refresh broadcast pushes a
 * content update carrying any flags from the intent. Storage and package changes call the listener
 * given at construction, and package changes are first reported to PackageUtils.
 */
package org.lansaza.lib.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.o0_2;
import androidx.core.content.d_2;

import org.lansaza.lib.ContentManager;
import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.utils.PackageUtils;

public class EditorRefreshReceiver extends BroadcastReceiver {

    private static final String TAG = KLog.tagFor(EditorRefreshReceiver.class);

    private final ContentRefreshListener listener;

    public EditorRefreshReceiver(@o0_2 ContentRefreshListener listener) {
        super();
        this.listener = listener;
    }

    public void register(@o0_2 Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.lansaza.actions.REFRESH");
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction("org.lansaza.action.SD_CONTENT_CHANGED");
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        d_2.w(context, this, filter, 2);
        // Android matches an intent that carries data only against filters that declare its
        // scheme. Package broadcasts carry package URIs and media mounts carry file URIs, so they
        // need this second filter, while the first filter catches the same actions when they
        // arrive without data.
        IntentFilter dataFilter = new IntentFilter();
        dataFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        dataFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        dataFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        dataFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        dataFilter.addDataScheme("file");
        dataFilter.addDataScheme("package");
        d_2.w(context, this, dataFilter, 2);
    }

    public void unregister(@o0_2 Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        intent.getStringExtra("org.lansaza.extra.UPDATE_TAG");
        // Refresh is matched ignoring case. With no flags extra, an empty UpdateFlags is still
        // passed, so the content update runs anyway.
        if ("org.lansaza.actions.REFRESH".equalsIgnoreCase(action)) {
            UpdateFlags flags = new UpdateFlags();
            if (intent.hasExtra("org.lansaza.extra.UPDATE_FLAGS")) {
                flags.addFlags(intent.getLongExtra("org.lansaza.extra.UPDATE_FLAGS", 0));
            }
            ContentManager.getInstance().updateContent(flags);
        }
        // Storage changes only ask the listener to refresh and build no content flags.
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action) ||
            "org.lansaza.action.SD_CONTENT_CHANGED".equals(action)) {
            listener.refreshContent();
        }
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action) ||
            Intent.ACTION_PACKAGE_CHANGED.equals(action) ||
            Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // The intent's data string, the package URI for these broadcasts, is reported before
            // the listener refreshes.
            PackageUtils.onPackageChanged(intent.getDataString());
            listener.refreshContent();
        }
    }
}
