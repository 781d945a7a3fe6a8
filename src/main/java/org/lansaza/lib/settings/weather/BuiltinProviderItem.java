/*
 * Shows a weather source built into the app as one row in the weather provider list. Each
 * ProviderItem query (title, forecast days, hourly data, rain flags) goes straight to the wrapped
 * WeatherSource. The item never has extra info or an icon.
 */
package org.lansaza.lib.settings.weather;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.options.WeatherSource;

public class BuiltinProviderItem extends ProviderItem {
    private final WeatherSource source;

    public BuiltinProviderItem(@NonNull WeatherSource source, @Nullable String currentValue) {
        // The row starts checked when the source's string form matches the stored value, ignoring
        // case. A null currentValue never matches, so the row starts unchecked.
        super(source.toString().equalsIgnoreCase(currentValue));
        this.source = source;
    }

    public WeatherSource getSource() {
        return source;
    }

    @Override
    protected String getTitle(@NonNull Context context) {
        return source.label(context);
    }

    @Override
    protected int getForecastDays() {
        return source.getForecastDays();
    }

    @Override
    protected boolean hasChanceOfRain() {
        return source.hasChanceOfRain();
    }

    @Override
    protected boolean hasPrecipitations() {
        return source.hasPrecipitations();
    }

    @Override
    protected int getHourlyForecast() {
        return source.getHourlyForecast();
    }

    @Override
    protected int getHourlyStep() {
        return source.getHourlyStep();
    }

    @Override
    protected String getExtraInfo() {
        return "";
    }

    @Nullable
    @Override
    protected IIcon getIcon() {
        return null;
    }
}
