/*
 * A setting row that lets the user pick the weather data source from a dialog. The dialog lists
 * four built-in sources first, then installed services that answer the weather provider intent,
 * then store entries from a remote-config JSON list for packages not found among the installed
 * plugins. Picking a built-in source stores its name under the item's key. Picking a plugin either
 * stores PLUGIN and records the plugin in KConfig at once, or, when the plugin has a settings
 * component, opens that settings activity; its result returns through onActivityResult, which
 * completes the choice. The open dialog is kept in a field so the selection handler can dismiss
 * it.
 */
package org.lansaza.lib.settings.preference;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.util.ArrayList;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.KEditorEnv;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.firebase.RemoteConfigHelper;
import org.lansaza.lib.options.WeatherSource;
import org.lansaza.lib.settings.weather.BuiltinProviderItem;
import org.lansaza.lib.settings.weather.PluginProviderItem;
import org.lansaza.lib.settings.weather.ProviderItem;
import org.lansaza.lib.settings.weather.StoreProviderItem;
import org.lansaza.lib.utils.CrashHelper;
import org.lansaza.lib.utils.PackageHelper;
import org.lansaza.lib.weather.WeatherPlugin;

public class WeatherProviderSettingItem extends EnumListSettingItem implements
        MaterialDialog.ListCallbackSingleChoice {

    private static final String logTag = KLog.makeLogTag(WeatherProviderSettingItem.class);

    /**
     * This holds the most recently shown dialog and is replaced on each click.
     */
    MaterialDialog dialog;

    public WeatherProviderSettingItem(@NonNull String key) {
        super(key);
    }

    @Override
    public boolean onClick(@NonNull Context context) {
        KConfig config = KConfig.getInstance(context);
        // The adapter is rebuilt on every click, so installed plugins are queried again each time.
        // The current source name is passed in so the matching entry can be marked. getTitle must
        // be non-null, which means withTitle has to be called first.
        dialog = new MaterialDialog.Builder(context)
                .title(getTitle().getText(context))
                .negativeText(android.R.string.cancel)
                .adapter(createProviderAdapter(context, config.getWeatherSourceName()), null)
                .show();
        return true;
    }

    @Override
    @Nullable
    protected String getDisplayValue(@NonNull Context context, @Nullable String value) {
        // The stored value is ignored; the label always comes from KConfig's current weather
        // source.
        return KConfig.getInstance(context).getWeatherSourceLabel();
    }

    @Override
    public void onActivityResult(@NonNull Context context, int requestCode, int resultCode, Intent data) {
        // Only results from the plugin settings request are handled; other request codes are
        // ignored.
        if (requestCode == PluginProviderItem.PROVIDER_CONFIG_REQUEST) {
            // A result counts as success only with RESULT_OK and the service name extra. On a
            // cancel or a missing extra the dialog is reopened so the user can choose again.
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("org.lansaza.weather.extra.SERVICE_NAME")) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    // unflattenFromString returns null for a malformed name. That case is turned
                    // into NameNotFoundException, so one catch handles both a bad name and an
                    // unknown component.
                    ComponentName service = ComponentName.unflattenFromString(data.getStringExtra("org.lansaza.weather.extra.SERVICE_NAME"));
                    if (service == null) {
                        throw new PackageManager.NameNotFoundException();
                    }
                    WeatherPlugin plugin = WeatherPlugin.fromComponent(packageManager, service);
                    selectPlugin(context, plugin);
                } catch (PackageManager.NameNotFoundException e) {
                    KLog.w(logTag, "Unable to get info for selected service", e);
                }
            } else {
                onClick(context);
            }
        }
    }

    /**
     * isIcon is true when the row's icon was tapped rather than the row itself, and it is passed
     * on to startSettingsActivity.
     */
    public void onProviderSelected(Context context, ProviderItem providerItem, boolean isIcon) {
        if (providerItem instanceof BuiltinProviderItem) {
            setValue(context, ((BuiltinProviderItem) providerItem).getSource().toString());
        } else if (providerItem instanceof PluginProviderItem) {
            WeatherPlugin plugin = ((PluginProviderItem) providerItem).getPlugin();
            // A plugin without a settings component is chosen right away. Otherwise the choice
            // waits until the settings activity returns to onActivityResult.
            if (plugin.getSettingsComponent() == null) {
                selectPlugin(context, plugin);
            } else {
                ((PluginProviderItem) providerItem).startSettingsActivity(context, isIcon);
            }
        } else if (providerItem instanceof StoreProviderItem) {
            // A store entry only opens its page; nothing is stored.
            KEditorEnv.openURI(context, "https://provider-store.example/weather");
        }
        // The dialog is dismissed in every branch, including the one that just launched a plugin's
        // settings activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void selectPlugin(@NonNull Context context, @NonNull WeatherPlugin plugin) {
        // The source is set to PLUGIN and the chosen plugin is recorded in KConfig; both values
        // together describe the selection.
        setValue(context, WeatherSource.PLUGIN.toString());
        KConfig.getInstance(context).setWeatherPlugin(plugin);
    }

    private FastItemAdapter<ProviderItem> createProviderAdapter(@NonNull Context context, @Nullable String selected) {
        FastItemAdapter<ProviderItem> adapter = new FastItemAdapter<>();
        // This collects the package names of the installed plugins that were listed, so the store
        // entries below can skip them.
        ArrayList<String> pkgs = new ArrayList<>();
        adapter.add(new BuiltinProviderItem(WeatherSource.OWM, selected));
        adapter.add(new BuiltinProviderItem(WeatherSource.YAHOO, selected));
        adapter.add(new BuiltinProviderItem(WeatherSource.YRNO, selected));
        adapter.add(new BuiltinProviderItem(WeatherSource.WEATHERCOM, selected));

        Intent weatherIntent = new Intent("org.lansaza.api.weather.PROVIDER");
        PackageManager pm = context.getPackageManager();
        // The query asks for services matching the weather provider action, with their meta-data
        // included.
        for (ResolveInfo info : pm.queryIntentServices(weatherIntent, PackageManager.GET_META_DATA)) {
            WeatherPlugin plugin = WeatherPlugin.fromResolver(pm, info);
            // A plugin using the built-in package name must have a matching signature
            if ("org.lansaza.weather".equals(plugin.getPkg()) && !PackageHelper.signatureMatch(context, plugin.getPkg())) {
                KLog.w(logTag, "Unable to add pkg, signature doesnt match! " + plugin.getPkg());
                // A skipped plugin is never added to pkgs, so a store entry for the same package
                // can still appear.
                continue;
            }
            pkgs.add(plugin.getPkg());
            adapter.add(new PluginProviderItem(plugin, selected));
        }
        try {
            Gson gson = KEnv.getGson();
            // The remote value must be a JSON array of objects. Each object is mapped to a
            // WeatherPlugin and must carry a "pkg" field.
            JsonArray jsonArray = gson.fromJson(RemoteConfigHelper.getEncodedValue("weather_providers"), JsonArray.class);
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject obj = jsonArray.get(i).getAsJsonObject();
                WeatherPlugin plugin = gson.fromJson(obj, WeatherPlugin.class);
                String pkg = obj.get("pkg").getAsString();
                // The store package name is lower-cased before the lookup. A match means the
                // plugin is already listed, so no store entry is added for it.
                if (!pkgs.contains(pkg.toLowerCase())) {
                    adapter.add(new StoreProviderItem(plugin,pkg));
                }
            }

        } catch (JsonSyntaxException e) {
            CrashHelper.handleSilentException(context, e);
            KLog.w(logTag, "Invalid Weather Provider Json");
        }

        adapter
                .withOnClickListener(new OnClickListener<ProviderItem>() {
                    @Override
                    public boolean onClick(View v, IAdapter<ProviderItem> adapter, ProviderItem item, int position) {
                        onProviderSelected(v.getContext(), item, false);
                        return true;
                    }
                });

        // Icon listeners are attached after all entries are added, so built-in, plugin and store
        // items all get one. Each listener captures its own final item.
        for ( final ProviderItem i : adapter.getAdapterItems() ) {
            i.withIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onProviderSelected(view.getContext(), i, true);
                }
            });
        }
        return adapter;
    }

}
