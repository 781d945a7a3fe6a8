/*
 * Short-lived trampoline activity: in a service environment it reads an intent URI from its extra,
 * parses it, strips a label extra and all URI-permission grant flags, checks the resolved target,
 * then starts it in a new task. In every case it finishes itself in onCreate and again on pause,
 * so it never stays in front.
 */
package org.lansaza.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

public class KProxyActivity extends Activity {
    private static final String TAG = KLog.tagFor(KProxyActivity.class);

    public static final String EXTRA_INTENT_URI = "org.lansaza.lib.extra.INTENT_URI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (KustomAppUtils.getEnvType().isService() && (getIntent() != null && getIntent().hasExtra(EXTRA_INTENT_URI))) {
            String action = getIntent().getStringExtra(EXTRA_INTENT_URI);
            try {
                Intent intent = Intent.parseUri(action, Intent.URI_INTENT_SCHEME);
                intent.removeExtra("org.lansaza.intent.label");
                intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                // Throwing here lands in the catch below, so a refused target is only logged and
                // the activity still finishes.
                if (!isExportedTarget(intent)) {
                    throw new SecurityException("Target activity is not exported");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to start intent", e);
            }
        }
        super.onCreate(savedInstanceState);
        finish();
    }

    /**
     * Returns true when nothing resolves or the resolved activity belongs to another package; only
     * an unexported activity in this app's own package is refused.
     */
    private boolean isExportedTarget(Intent intent) {
        ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return true;
        }
        ActivityInfo activityInfo = info.activityInfo;
        return activityInfo.exported || !getPackageName().equals(activityInfo.packageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
