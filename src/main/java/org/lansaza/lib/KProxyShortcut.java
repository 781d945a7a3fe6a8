/*
 * Relay activity that reads an intent URI string from the intent it receives, parses it into an
 * Intent, sends that as a broadcast, and finishes at once.
 */
package org.lansaza.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class KProxyShortcut extends Activity {

    public static final String EXTRA_INTENT_URI = "org.lansaza.lib.extra.INTENT_URI";

    private final static String TAG = KLog.tagOf(KProxyShortcut.class);

    public static void forwardIntent(@NonNull Context context, @NonNull Intent intent) {
        // An intent lacking the extra is ignored, so nothing is sent.
        if (intent != null && intent.hasExtra(EXTRA_INTENT_URI)) {
            String intentUri = intent.getStringExtra(EXTRA_INTENT_URI);
            try {
                Intent action = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
                KLog.debugf(TAG, "Proxy call: %s", intentUri);
                context.sendBroadcast(action);
            } catch (Exception e) {
                KLog.warnThrowable(TAG, "Unable to start intent", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Forwarding runs before super.onCreate and finish() follows straight after, and no
        // content view is set, so the activity closes as soon as it has relayed.
        forwardIntent(this, getIntent());
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause ends the relay instead of leaving it in the back stack.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent delivered to a live instance is relayed the same way.
        forwardIntent(this, intent);
    }
}
