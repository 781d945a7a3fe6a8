/*
 * A broadcast receiver that turns system broadcasts and app-defined broadcasts into calls on a
 * KServiceCallbacks object, and also subscribes to the engine bus for update requests.
 * registerDefaultFilters registers it under three intent filters and on the bus; unregister undoes
 * both. Each onReceive first keeps Joda's default time zone in step with the system zone. It then
 * runs the branch for the action and finally passes every intent to callbacks.onReceive. The
 * preset and global actions are matched by prefix, because the registered actions carry an
 * environment suffix built by the two static helpers.
 */
package org.lansaza.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.brokers.KBrokerManager;
import org.lansaza.lib.tasker.PresetLoaderTask;
import org.lansaza.lib.utils.CrashHelper;
import org.lansaza.lib.utils.PackageHelper;

/**
 * A reusable broadcast receiver that handles the standard Kustom actions
 * and forwards them to {@link KServiceCallbacks}
 */
public class KServiceReceiver extends BroadcastReceiver implements KBus.BusExceptionHandler {

    /**
     * These two are prefixes: the actions actually registered append "_" and the environment type,
     * and onReceive matches them with startsWith.
     */
    public static final String ACTION_LOAD_PRESET = "org.lansaza.action.LOAD_PRESET";
    public static final String ACTION_SWITCH_GLOBAL = "org.lansaza.action.SWITCH_GLOBAL";
    public static final String ACTION_SD_CONTENT_CHANGED = "org.lansaza.action.SD_CONTENT_CHANGED";
    public static final String EXTRA_PRESET_URI = "org.lansaza.extra.PRESET_URI";
    public static final String EXTRA_WIDGET_ID = "org.lansaza.extra.WIDGET_ID";
    public static final String EXTRA_GLOBAL_NAME = "org.lansaza.extra.GLOBAL_NAME";
    public static final String EXTRA_GLOBAL_VALUE = "org.lansaza.extra.GLOBAL_VALUE";

    private final static String logTag = KLog.makeLogTag(KServiceReceiver.class);

    private final KServiceCallbacks callbacks;

    public KServiceReceiver(@NonNull KServiceCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Must be balanced by unregister, because the receiver is registered with the context and
     * subscribed to the bus.
     */
    public void registerDefaultFilters(@NonNull Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getSwitchGlobalAction(KEnv.getEnvType()));
        filter.addAction(getLoadPresetAction(KEnv.getEnvType()));
        filter.addAction("org.lansaza.actions.REFRESH");
        filter.addAction("org.lansaza.actions.RELOAD");
        filter.addAction("org.lansaza.actions.ACTION_CONF_CHANGED");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ACTION_SD_CONTENT_CHANGED);
        context.registerReceiver(this, filter);
        // ACTION_MEDIA_MOUNTED carries a file: data URI, and a filter with no data scheme would
        // not match intents that carry data, so the scheme is required.
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addDataScheme("file");
        context.registerReceiver(this, mediaFilter);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        packageFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // Package broadcasts carry a package: URI, so this filter needs that scheme to match them.
        packageFilter.addDataScheme("package");
        context.registerReceiver(this, packageFilter);
        KEngineBus.get().register(this);
    }

    /**
     * One unregisterReceiver call removes all three filters; the exception for a receiver that was
     * never registered is ignored, and the bus is unregistered either way.
     */
    public void unregister(@NonNull Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ex) {
            // Not registered
        }
        KEngineBus.get().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUpdateRequest(final KUpdateRequest updateRequest) {
        // Passes the raw flag bits straight through; the MAIN thread mode means refresh runs on
        // the UI thread.
        callbacks.refresh(updateRequest.getKUpdateFlags().getFlags());
    }

    @Override
    @Subscribe
    public void onSubscriberExceptionEvent(@NonNull SubscriberExceptionEvent exceptionEvent) {
        KLog.e(logTag, exceptionEvent.throwable.getMessage());

    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Used only in the log line below.
        String updateTag = intent.getStringExtra("org.lansaza.extra.UPDATE_TAG");
        KLog.v(logTag, "Received: %s from %s", action, updateTag);

        try {
            // Update timezone
            DateTimeZone tz = DateTimeZone.forTimeZone(TimeZone.getDefault());
            if (!DateTimeZone.getDefault().equals(tz)) {
                DateTimeZone.setDefault(tz);
                Log.i(logTag, "TIMEZONE_CHANGED tz set to \"" + tz.getID() + "\"");
                callbacks.refresh(268435472);
            }

        } catch (IllegalArgumentException e) {
            // forTimeZone throws for a zone id it cannot map; the error is reported silently and
            // the rest of onReceive still runs.
            CrashHelper.handleSilentException(context, e);
            Log.e(logTag, "Could not recognize timezone id", e);
        }
        // REFRESH is compared without case. With no flags extra, the flag set stays empty and
        // refresh gets its empty value.
        if ("org.lansaza.actions.REFRESH".equalsIgnoreCase(action)) {
            KUpdateFlags flags = new KUpdateFlags();
            if (intent.hasExtra("org.lansaza.extra.UPDATE_FLAGS")) {
                //noinspection ResourceType
                flags.add(intent.getIntExtra("org.lansaza.extra.UPDATE_FLAGS", 0));
            }
            callbacks.refresh(flags.getFlags());
        } else if ("org.lansaza.actions.ACTION_CONF_CHANGED".equals(action)) {
            // The config callback runs first, then a refresh with a fixed flag value, then a
            // broker service update.
            callbacks.onConfigChanged();
            callbacks.refresh(1073741824);
            KBrokerManager.getInstance(context).requestServiceUpdate();
        }

        // If requested, then load a preset
        if ("org.lansaza.actions.RELOAD".equalsIgnoreCase(action)) {
            String presetArchive = intent.getStringExtra("org.lansaza.extra.PRESET_ARCHIVE");
            // The widget id falls back to 0 when the extra is absent; the archive string is passed
            // on exactly as read.
            int widgetId = intent.getIntExtra("org.lansaza.extra.widgetId", 0);

            callbacks.loadPreset(presetArchive, widgetId);
            KBrokerManager.getInstance(context).requestServiceUpdate();
            callbacks.refresh(1073741824);
        }

        // If requested, alter a global setting
        if (action != null && action.startsWith(ACTION_SWITCH_GLOBAL)) {
            String globalName = intent.getStringExtra(EXTRA_GLOBAL_NAME);
            Bundle extras = intent.getExtras();
            // The value is read through the Bundle, so it can be any extra type, not just a
            // string.
            Object globalValue = extras != null ? extras.get(EXTRA_GLOBAL_VALUE) : null;
            if (globalName != null && globalValue != null) {
                callbacks.setGlobalValue(globalName.toLowerCase(), globalValue);
            }
        }
        // If requested to load preset, do so
        if (action != null && action.startsWith(ACTION_LOAD_PRESET)) {
            // Falls back to -1 when no widget id is given. A preset URI that fails isValidUri is
            // ignored, and loading is handed to PresetLoaderTask.
            int storeTo = intent.getIntExtra(EXTRA_WIDGET_ID, -1);
            String presetUri = intent.getStringExtra(EXTRA_PRESET_URI);
            if (KFile.isValidUri(presetUri)) {
                new PresetLoaderTask(context, storeTo)
                        .execute(new KFile.Builder(presetUri).build());
            }
        }
        // A mounted volume and the app's own SD-content broadcast go through the same callback.
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || ACTION_SD_CONTENT_CHANGED.equals(action)) {
            callbacks.onMediaMounted(intent);
        }
        if ("android.intent.action.PACKAGE_REPLACED".equals(action) ||
                "android.intent.action.PACKAGE_CHANGED".equals(action) ||
                "android.intent.action.PACKAGE_ADDED".equals(action)) {
            // For package broadcasts the data string has the form "package:" followed by the
            // package name.
            PackageHelper.onPackageChanged(intent.getDataString());
        }
        // Runs for every intent, whether or not any branch above matched it.
        callbacks.onReceive(intent);
    }

    /**
     * Builds the switch global action for the specified target environment
     *
     * @param type The target environment
     * @return intent action to use
     */
    public static String getSwitchGlobalAction(KEnvType type) {
        // A type whose toString is "X" gives "org.lansaza.action.SWITCH_GLOBAL_X".
        return String.format("%s_%s", ACTION_SWITCH_GLOBAL, type.toString());
    }

    /**
     * Builds the load preset action for the specified target environment
     *
     * @param type The target environment
     * @return intent action to use
     */
    public static String getLoadPresetAction(KEnvType type) {
        return String.format("%s_%s", ACTION_LOAD_PRESET, type.toString());
    }
}
