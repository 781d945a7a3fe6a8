/*
 * Runs broker and content refreshes off the main thread and asks for a redraw when anything
 * changed. The static request methods start this IntentService with an integer type extra (1
 * location, 2 bitmap content, 3 text content, absent meaning a full refresh) and a force flag.
 * onHandleIntent maps the type to a refresh, gathers the resulting update flags, and passes them
 * to KEnv.requestDrawUpdate only if they are non-empty.
 */
package org.lansaza.lib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.KBrokerManager;
import org.lansaza.lib.content.request.ContentManager;
import org.lansaza.lib.content.request.ContentRequest;

/**
 * Service class which handle various update calls
 */
public class KUpdateService extends IntentService {

    private static final String logTag = KLog.makeLogTag(KUpdateService.class);

    /**
     * Extra keys shared by the request methods and onHandleIntent; both sides must read the same
     * fields.
     */
    private static String extraType = "org.lansaza.update.EXTRA_TYPE";
    private static String extraForce = "org.lansaza.update.EXTRA_FORCE";

    public KUpdateService() {
        super(logTag);
    }

    public static void requestUpdate(Context context, boolean force) {
        // The application context keeps the intent and service start independent of the caller's
        // own context.
        Intent intent = new Intent(context.getApplicationContext(), KUpdateService.class);
        intent.putExtra(extraForce, force);
        context.getApplicationContext().startService(intent);
    }

    public static void requestLocationUpdate(Context context, boolean force) {
        Intent intent = new Intent(context.getApplicationContext(), KUpdateService.class);
        intent.putExtra(extraType, 1);
        intent.putExtra(extraForce, force);
        context.getApplicationContext().startService(intent);
    }

    public static void requestTextUpdate(Context context, boolean force) {
        Intent intent = new Intent(context.getApplicationContext(), KUpdateService.class);
        intent.putExtra(extraType, 3);
        intent.putExtra(extraForce, force);
        context.getApplicationContext().startService(intent);
    }

    public static void requestBitmapUpdate(Context context, boolean force) {
        Intent intent = new Intent(context.getApplicationContext(), KUpdateService.class);
        intent.putExtra(extraType, 2);
        intent.putExtra(extraForce, force);
        context.getApplicationContext().startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is logged and dropped before any broker work.
        if (intent == null) {
            KLog.w(logTag, "Invalid udpate request, intent is null");
            return;
        }
        KBrokerManager brokerManager = KBrokerManager.getInstance(getApplicationContext());
        // Missing extras default to type 0 and not forced, which selects the full refresh.
        int type = intent.getIntExtra(extraType, 0);
        boolean forced = intent.getBooleanExtra(extraForce, false);

        KUpdateFlags lastFlags;
        switch (type) {
            case 1:
                lastFlags = new KUpdateFlags();
                lastFlags.add(brokerManager.update(BrokerType.LOCATION.toString(), forced));
                break;
            case 2:
            // Text and bitmap share one path where the type picks the single required flag, e.g.
            // type 3 asks only for UPDATE_CONTENT_TEXT, and the flags of every request returned by
            // ContentManager are merged.
            case 3:
                lastFlags = new KUpdateFlags();
                KUpdateFlags requiredFlags = new KUpdateFlags();
                Context context = getApplicationContext();
                if (type == 3 ) {
                    requiredFlags.add(KUpdateFlags.UPDATE_CONTENT_TEXT);
                }
                if (type == 2 ) {
                    requiredFlags.add(KUpdateFlags.UPDATE_CONTENT_BITMAP);
                }
                for (ContentRequest request : ContentManager.checkRequestSources(context, requiredFlags)) {
                    lastFlags.add(request.getUpdateFlags());
                }
                break;
            default:
                // A null broker name is passed for the full refresh, and the flags it returns are
                // used directly.
                lastFlags = brokerManager.update(null, forced);
        }
        if (!lastFlags.isEmpty()) {
            KEnv.requestDrawUpdate(getApplicationContext(), logTag, lastFlags);
        }
    }
}
