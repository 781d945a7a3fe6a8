/*
 * Shows a weather plugin as a row in the provider list, and can open that plugin's own settings
 * screen. Capability data for the summary (forecast days, hourly data, rain flags, extra info)
 * comes from the wrapped WeatherPlugin. startSettingsActivity builds an explicit intent to the
 * plugin's settings component and starts it for a result. The calling Activity then gets
 * PROVIDER_CONFIG_REQUEST back in onActivityResult. A settings icon appears only on the selected
 * row, so a row's icon click listener only takes effect there.
 */
package org.lansaza.lib.settings.weather;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.ThemeUtils;
import org.lansaza.lib.utils.IdGenerator;
import org.lansaza.lib.weather.WeatherPlugin;

public class PluginProviderItem extends ProviderItem {
    private static final String logTag = KLog.makeLogTag(PluginProviderItem.class);
    /**
     * The request code comes from IdGenerator, which keeps it apart from other request codes that
     * use the same generator.
     */
    public static final int PROVIDER_CONFIG_REQUEST = IdGenerator.nextId();

    private final WeatherPlugin plugin;

    public PluginProviderItem(@NonNull WeatherPlugin plugin, @Nullable String currentValue) {
        // The row is checked when the plugin id equals the stored value, ignoring case. A null
        // value leaves it unchecked.
        super(plugin.getId().equalsIgnoreCase(currentValue));
        this.plugin = plugin;
    }

    public WeatherPlugin getPlugin() {
        return plugin;
    }

    /**
     * If the plugin has no settings component, nothing happens. The explicit flag is passed
     * unchanged to the plugin as the EXPLICIT extra.
     */
    public void startSettingsActivity(@NonNull Context context, boolean explicit) {
        ComponentName settingsComponent = plugin.getSettingsComponent();
        if (settingsComponent != null) {
            // startActivityForResult exists only on Activity, so with any other Context the call
            // only logs a warning.
            if (context instanceof Activity) {
                EditorPrefs config = EditorPrefs.getInstance(context);
                ComponentName serviceComponent = plugin.getServiceComponent();
                Intent intent = new Intent();

                intent.setComponent(settingsComponent);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The plugin gets its service component in short flattened form, so its settings
                // screen knows which service it configures.
                intent.putExtra("org.lansaza.weather.extra.SERVICE_NAME", serviceComponent.flattenToShortString());
                // The editor's dark/light theme and accent colour go along too, so the plugin
                // screen can match the editor's look.
                intent.putExtra("org.lansaza.weather.extra.THEME", config.isDarkTheme()
                        ? "DARK"
                        : "LIGHT");
                int themeColor = ThemeUtils.getThemeColor(context, R.attr.colorAccent);
                intent.putExtra("org.lansaza.weather.extra.ACCENT_COLOR", themeColor);
                intent.putExtra("org.lansaza.weather.extra.EXPLICIT", explicit);

                ((Activity)context).startActivityForResult(intent, PROVIDER_CONFIG_REQUEST);
            } else {
                KLog.w(logTag, "Trying to launch settings from a non activity context!");
            }
        }
    }

    @Override
    protected String getTitle(@NonNull Context context) {
        return plugin.getName();
    }

    @Override
    protected int getForecastDays() {
        return plugin.getForecastDays();
    }

    @Override
    protected boolean hasChanceOfRain() {
        return plugin.hasChanceOfRain();
    }

    @Override
    protected boolean hasPrecipitations() {
        return plugin.hasPrecipitations();
    }

    @Override
    protected int getHourlyForecast() {
        return plugin.getHourlyForecast();
    }

    @Override
    protected int getHourlyStep() {
        return plugin.getHourlyStep();
    }

    @Override
    protected String getExtraInfo() {
        return plugin.getExtraInfo();
    }

    @Nullable
    @Override
    protected IIcon getIcon() {
        // isSelected() comes from the list item base class, not from the isChecked() flag set in
        // the constructor.
        return isSelected()
                ? CommunityMaterial.Icon.cmd_settings
                : null;
    }
}
