package org.lansaza.lib.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import org.lansaza.lib.ContentManager;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.PackageUtils;

/**
 * A {@link BroadcastReceiver} to listen for Refresh request
 */
public class RefreshReceiver extends BroadcastReceiver {

    private static final String TAG = KLog.makeTag(RefreshReceiver.class);
    private final EditorRefreshListener listener;

    public RefreshReceiver(@NonNull EditorRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Register the {@link RefreshReceiver} to the given {@link Context}. This
     * need to be called for the receiver to start to receive broadcasted intents
     *
     * @param ctx The {@link Context} to which the receiver should be registered
     */
    public void register(@NonNull Context ctx) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.lansaza.actions.REFRESH");
        intentFilter.addAction("org.lansaza.action.SD_CONTENT_CHANGED");
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        packageFilter.addDataScheme("package");
        packageFilter.addDataScheme("file");
        // Exported so REFRESH broadcasts sent by other apps are delivered.
        ContextCompat.registerReceiver(ctx, this, intentFilter, ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(ctx, this, packageFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Unregister the {@link RefreshReceiver} from a given {@link Context}. This stops any new
     * intents
     * from being received.
     *
     * @param ctx The {@link Context} to unregister the receiver from
     */
    public void unregister(@NonNull Context ctx) {
        // Android throws IllegalArgumentException if this receiver is not registered on ctx.
        ctx.unregisterReceiver(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        intent.getStringExtra("org.lansaza.extra.UPDATE_TAG");
        // Check for refresh requests
        if ("org.lansaza.actions.REFRESH".equalsIgnoreCase(action)) {
            UpdateFlags flags = new UpdateFlags();
            // Without the extra, an empty flag set is still pushed.
            if (intent.hasExtra("org.lansaza.extra.UPDATE_FLAGS")) {
                flags.addFlags(intent.getLongExtra("org.lansaza.extra.UPDATE_FLAGS", 0));
            }
            ContentManager.getInstance().updateContent(flags);
        }
        // Check if storage status changed
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action) ||
                "org.lansaza.action.SD_CONTENT_CHANGED".equals(action)) {
            listener.onRefreshRequested();
        }
        // Check if packages have been replaced/changed/added
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action) ||
                Intent.ACTION_PACKAGE_CHANGED.equals(action) ||
                Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // Drops cached info for the package named in the intent data so it is read again.
            PackageUtils.removePackageInfo(intent.getDataString());
            listener.onRefreshRequested();
        }
    }

}
