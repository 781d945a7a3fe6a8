/*
 * Listens for the app's own command broadcasts plus screen, media and package events, and turns
 * each into calls on a PresetListener. start clears any earlier registration, registers two
 * filters on the application context, reapplies the locale and subscribes to ContentManager's
 * periodic content stream; stop removes the registration and the subscription. onReceive first
 * syncs Joda's default time zone with the JVM default, then checks the action against each command
 * in turn, and always ends by handing the raw intent to the listener. Static helpers build the
 * suffixed action names and send the network-missing broadcast.
 */
package org.lansaza.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.LocaleSettings;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.tasker.PresetExportTask;
import org.lansaza.lib.utils.ErrorReporter;
import org.lansaza.lib.utils.PackageUtils;

/**
 * Kustom broadcast receiver, it will listen for global Kustom commands and provides each command to
 * the {@link PresetListener}
 */
public class KustomUpdateReceiver extends BroadcastReceiver {

    /**
     * Receives every decoded command; set once at construction.
     */
    private final PresetListener updateHandler;

    /**
     * Base action names; the load-preset and switch-global actions are registered with a "_"
     * suffix, so onReceive matches them by prefix.
     */
    public static final String ACTION_LOAD_PRESET = "org.lansaza.action.LOAD_PRESET";
    public static final String ACTION_SWITCH_GLOBAL = "org.lansaza.action.SWITCH_GLOBAL";
    public static final String ACTION_SD_CONTENT_CHANGED = "org.lansaza.action.SD_CONTENT_CHANGED";
    public static final String ACTION_NETWORK_MISSING = "org.lansaza.action.NETWORK_MISSING";

    public static final String EXTRA_NETWORK_ACTION = "org.lansaza.extra.NETWORK_ACTION";
    public static final String EXTRA_NETWORK_FORCE = "org.lansaza.extra.NETWORK_FORCE";
    public static final String EXTRA_GLOBAL_NAME = "org.lansaza.extra.GLOBAL_NAME";
    public static final String EXTRA_GLOBAL_VALUE = "org.lansaza.extra.GLOBAL_VALUE";
    public static final String EXTRA_PRESET_URI = "org.lansaza.extra.PRESET_URI";
    public static final String EXTRA_WIDGET_ID = "org.lansaza.extra.WIDGET_ID";

    private static final String TAG = KLog.tagFor(KustomUpdateReceiver.class);

    /**
     * Subscription to ContentManager updates; null when nothing is subscribed.
     */
    private Disposable updateDisposable;

    public KustomUpdateReceiver(@NonNull PresetListener updateHandler) {
        this.updateHandler = updateHandler;
    }

    public void start(@NonNull Context context) {
        // stop runs first so a repeated start never leaves a second registration or subscription
        // behind.
        stop(context);
        registerReceiver(context);
        initConfigWatcher(context);
        disposeUpdate();
        // The polling interval comes from the environment type set by KustomAppUtils.init; items
        // go to a ResultConsumer holding this receiver and errors to ErrorLogConsumer.
        this.updateDisposable = ContentManager.getInstance()
                .observeContent(KustomAppUtils.getEnvType().getServiceUpdateInterval())
                .subscribe(new ResultConsumer(this), new ErrorLogConsumer());
    }

    public void stop(@NonNull Context context) {
        try {
            // Unregisters from the application context, the same one registerReceiver uses.
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // receiver not registered, nothing to do
        }
        disposeUpdate();
    }

    private void disposeUpdate() {
        // The field is cleared only after disposing a live subscription; an already disposed one
        // stays in the field, which this check tolerates.
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
            updateDisposable = null;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String debugTag = intent.getStringExtra("org.lansaza.extra.UPDATE_TAG");

        // TimeZone change event
        try {
            // Runs on every broadcast, not only time zone ones: when Joda's default differs from
            // the JVM default, Joda is updated and the listener gets onTimeChanged with a fixed
            // flag value.
            DateTimeZone defaultTZ = DateTimeZone.forTimeZone(TimeZone.getDefault());
            if (!DateTimeZone.getDefault().equals(defaultTZ)) {
                DateTimeZone.setDefault(defaultTZ);
                Log.i(TAG, "TIMEZONE_CHANGED tz set to \"" + defaultTZ.getID() + "\"");
                updateHandler.onTimeChanged(268435472L);
            }
        } catch (IllegalArgumentException iae) {
            ErrorReporter.instance.report(context, iae);
            Log.e(TAG, "Could not recognize timezone id", iae);
        }

        // Update requested events
        if ("org.lansaza.actions.REFRESH".equalsIgnoreCase(action)) {
            // Starts from empty flags and adds the sender's bits, as put by
            // KustomAppUtils.sendRefreshBroadcast; without the extra, onTimeChanged gets the empty
            // flag set.
            UpdateFlags updateFlags = new UpdateFlags();
            if (intent.hasExtra("org.lansaza.extra.UPDATE_FLAGS")) {
                updateFlags.addFlags(intent.getLongExtra("org.lansaza.extra.UPDATE_FLAGS", 0));
            }
            updateHandler.onTimeChanged(updateFlags.getFlags());
        } else if ("org.lansaza.actions.ACTION_CONF_CHANGED".equals(action)) {
            // The locale is reapplied before the listener refreshes, then the broker manager is
            // initialized.
            initConfigWatcher(context);
            updateHandler.onRefresh();
            // Init Broker singleton instance
            BrokerManager.getInstance(context).init();
        }

        // Reload requested events
        if ("org.lansaza.actions.RELOAD".equalsIgnoreCase(action)) {
            // The listener is closed first, then given the preset archive, widget id, notification
            // id and external-load flag from the intent, defaulting to null, 0, 0 and false.
            updateHandler.onClose();
            updateHandler.onSizeChanged(
                    intent.getStringExtra("org.lansaza.extra.PRESET_ARCHIVE"),
                    intent.getIntExtra("org.lansaza.extra.widgetId", 0),
                    intent.getIntExtra("org.lansaza.extra.notificationId", 0),
                    intent.getBooleanExtra("org.lansaza.extra.PRESET_EXTERNAL_LOAD", false)
            );
            // Init Broker singleton instance
            BrokerManager.getInstance(context).init();
        }

        // Check on global switch command
        if (action != null && action.startsWith(ACTION_SWITCH_GLOBAL)) {
            // Matched by prefix because the registered action carries a suffix, e.g.
            // "org.lansaza.action.SWITCH_GLOBAL_" followed by the variant id.
            String name = intent.getStringExtra(EXTRA_GLOBAL_NAME);
            // The value is read untyped from the extras so any bundled type passes through; the
            // name is lowercased, and nothing is sent when either is missing.
            Object val = intent.getExtras() != null ? intent.getExtras().get(EXTRA_GLOBAL_VALUE) : null;
            if (name != null && val != null) {
                updateHandler.onValueChanged(name.toLowerCase(), val);
            }
        }

        // Check on load preset command
        if (action != null && action.startsWith(ACTION_LOAD_PRESET)) {
            // The listener is closed even when the URI is not a KFile string; the widget id
            // defaults to -1 when absent.
            updateHandler.onClose();
            int widgetId = intent.getIntExtra(EXTRA_WIDGET_ID, -1);
            String presetUri = intent.getStringExtra(EXTRA_PRESET_URI);
            if (KFile.isKfileString(presetUri)) {
                new PresetExportTask(context, widgetId).execute(new KFile.Builder(presetUri).build());
            }
        }


        // Media mounted and SD content changed only close the listener.
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action) ||
                ACTION_SD_CONTENT_CHANGED.equals(action)) {
            updateHandler.onClose();
        }
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action) ||
                Intent.ACTION_PACKAGE_CHANGED.equals(action) ||
                Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // For package events the package name is the URI's scheme-specific part, e.g.
            // "package:com.example.app" gives "com.example.app", whose cached info is dropped.
            if (intent.getData() != null) {
                PackageUtils.removePackageInfo(intent.getData().getSchemeSpecificPart());
            }
            updateHandler.onClose();
        }
        // Screen off closes the listener; screen on has no branch and reaches the listener only
        // through onIntentReceived.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            updateHandler.onClose();
        }
        // Every intent ends here, including ones already handled above.
        updateHandler.onIntentReceived(intent);
    }

    private void initConfigWatcher(Context context) {
        // Applies the saved locale to the application context.
        LocaleSettings.Companion.getInstance(context).applyLocale(context.getApplicationContext());
    }

    /**
     * Register required broadcast events
     */
    private void registerReceiver(Context context) {
        // The switch-global action takes the variant name as suffix, while the load-preset action
        // takes the environment type.
        PresetVariant variant = BuildEnv.getEnv().getVariant();
        Context appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        KLog.infoFormat(TAG, "Registering receiver for variant: %s", variant.getName());
        filter.addAction(getSwitchGlobalAction(BuildEnv.getEnv().getVariant()));
        filter.addAction(getLoadPresetActionForType(KustomAppUtils.getEnvType()));

        filter.addAction("org.lansaza.actions.REFRESH");
        filter.addAction("org.lansaza.actions.RELOAD");
        filter.addAction("org.lansaza.actions.ACTION_CONF_CHANGED");

        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(ACTION_SD_CONTENT_CHANGED);

        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);

        filter.addAction(ACTION_NETWORK_MISSING);

        // Registered on the application context, the same one stop unregisters from; this first
        // filter has no data scheme.
        ContextCompat.registerReceiver(appContext, this, filter, 2);

        // Media and package broadcasts carry data, so they need a filter with matching schemes.
        IntentFilter dataFilter = new IntentFilter();
        dataFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        dataFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        dataFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        dataFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Accepts file: URIs from media mounts and package: URIs from package events.
        dataFilter.addDataScheme("file");
        dataFilter.addDataScheme("package");
        ContextCompat.registerReceiver(appContext, this, dataFilter, 2);
    }

    public static String getLoadPresetAction(PresetVariant variant) {
        // Each helper joins a base action and a name with "_", e.g. a variant named X gives
        // "org.lansaza.action.LOAD_PRESET_X".
        return String.format("%s_%s", ACTION_LOAD_PRESET, variant.getName());
    }

    public static String getLoadPresetActionForType(KEnvType type) {
        return String.format("%s_%s", ACTION_LOAD_PRESET, type.toString());
    }

    public static String getSwitchGlobalAction(PresetVariant variant) {
        return String.format("%s_%s", ACTION_SWITCH_GLOBAL, variant.getName());
    }

    @Deprecated
    public static String getSwitchGlobalActionForType(KEnvType type) {
        return String.format("%s_%s", ACTION_SWITCH_GLOBAL, type.toString());
    }

    /**
     * Called by ErrorLogConsumer for errors from the content subscription.
     */
    public static void logUpdateError(Throwable error) {
        KLog.warn(TAG, "Error on update");
    }

    /**
     * Any throwable from the update, checked or not, is rethrown unchanged through sneakyThrow
     * rather than wrapped.
     */
    public static void dispatchUpdate(final KustomUpdateReceiver kustomUpdateReceiver, final UpdateFlags updateFlags) {
        try {
            kustomUpdateReceiver.applyUpdate(updateFlags);
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void applyUpdate(UpdateFlags updateFlags) throws Throwable {
        // Forwards the flag bits to the listener as a time change.
        this.updateHandler.onTimeChanged(updateFlags.getFlags());
    }

    public static void sendNetworkMissing(Context context, @Nullable String intentAction, boolean force) {
        Intent updateIntent = new Intent();
        // Restricted to this app's package; the action extra may be null, and the force flag is
        // always added.
        updateIntent.setPackage(context.getPackageName());
        updateIntent.setAction(ACTION_NETWORK_MISSING);
        updateIntent.putExtra(EXTRA_NETWORK_ACTION, intentAction);
        updateIntent.putExtra(EXTRA_NETWORK_FORCE, force);
        context.sendBroadcast(updateIntent);
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
