/*
 * Shows a weather plugin that can be obtained from the store rather than one already installed.
 * Summary data comes from the wrapped WeatherPlugin, and getPkg gives callers the package name to
 * open. The row always starts unchecked and always shows the store icon.
 */
package org.lansaza.lib.settings.weather;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.weather.WeatherPlugin;

public class StoreProviderItem extends ProviderItem {

    private final WeatherPlugin plugin;
    private final String pkg;

    public StoreProviderItem(@NonNull WeatherPlugin plugin, @NonNull String pkg) {
        // The row is passed false, so it is never shown as the current provider.
        super(false);
        this.pkg = pkg;
        this.plugin = plugin;
    }

    public String getPkg() {
        return pkg;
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
        // An icon is always returned, so this row always shows it and always gets the icon click
        // listener.
        return CommunityMaterial.Icon.cmd_google_play;
    }
}
