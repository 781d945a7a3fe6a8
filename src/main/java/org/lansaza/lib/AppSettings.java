package org.lansaza.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Locale;

import org.lansaza.api.preset.PresetInfo;
import org.lansaza.config.NotificationSettings;
import org.lansaza.config.WeatherConfig;
import org.lansaza.config.provider.LocalConfigProvider;
import org.lansaza.config.provider.LocalConfigClient;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.aqi.AqProvider;
import org.lansaza.lib.aqi.AqProviderWaqi;
import org.lansaza.lib.aqi.AqSource;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.options.LocationMode;
import org.lansaza.lib.options.WeatherSource;
import org.lansaza.lib.location.LocationOption;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.CrashHelper;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.weather.WeatherProvider;
import org.lansaza.lib.weather.WeatherProviderBackend;
import org.lansaza.lib.weather.WeatherProviderOWM;
import org.lansaza.lib.weather.WeatherProviderYRNO;

public class AppSettings extends LocalConfigClient {

    public static final String LOCATION_MODE_KEY = "settings_locationmode";
    public static final String BATTERY_DELTA_KEY = "battery_delta";
    public static final int BUILD_NUMBER = 2666;

    private static final String ARCHIVE_KEY = "archive";
    private static final String SCREEN_COUNT_KEY = "settings_screen_count";
    private static final String SCREEN_Y_COUNT_KEY = "settings_screen_y_count";
    private static final String PRESET_FLAGS_KEY = "settings_preset_flags";
    private static final String PRESET_FLAGS_TEXT_KEY = "settings_preset_flags_text";
    private static final String PRESET_FLAGS_COPY_KEY = "settings_preset_flags";

    private static final String LAST_UPGRADE_KEY = "last_upgrade_release";
    private static final String PRESET_LAST_USED_KEY = "preset_last_used_info";

    private static final String TAG = KLog.tag(AppSettings.class);

    /**
     * Only an application context is ever stored here, because both the constructor and
     * getInstance call getApplicationContext().
     */
    @SuppressLint("StaticFieldLeak")
    private static AppSettings instance = null;

    @SuppressLint("CommitPrefEdits")
    private AppSettings(Context context) {
        super(context, true);
        this.context = context.getApplicationContext();
    }

    private final Context context;
    private UpdateFlags presetFlags;
    private LocationOption[] cachedProviders = new LocationOption[4];

    /**
     * In the widget environment each widget gets its own key, e.g. id 42 gives "archive_000042".
     * %06d sets a minimum width, so ids above 999999 just get more digits. Everything else, or a
     * null renderInfo, shares "archive".
     */
    private String archiveName(KContext.RenderInfo renderInfo) {
        if (renderInfo != null && KEnv.getEnvType() == KEnvType.WIDGET) {
            return String.format(Locale.US, "%s_%06d", ARCHIVE_KEY, renderInfo.getId());
        } else {
            return ARCHIVE_KEY;
        }
    }

    /**
     * The first call creates the instance. Later calls ignore the context argument.
     */
    public static AppSettings getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A null renderInfo maps to "preset.json". Otherwise the name is that of the render's space,
     * so RenderInfo objects of the same space share one file.
     */
    private String presetFileName(@Nullable KContext.RenderInfo renderInfo) {
        if (renderInfo == null) {
            return "preset.json";
        }
        return renderInfo.getVariant().getFileName();
    }

    @Deprecated
    @Nullable
    public String loadArchive(KContext.RenderInfo renderInfo) {
        return getString(archiveName(renderInfo), null);
    }

    /**
     * Save the archive for the input RenderInfo
     */
    @Deprecated
    public void saveArchive(KContext.RenderInfo renderInfo, String archive) {
        setString(archiveName(renderInfo), archive);
    }

    /**
     * Delete the archive for the input RenderInfo
     */
    @Env({KEnvType.WIDGET})
    public void clearArchive(@Nullable KContext.RenderInfo renderInfo) {
        LocalConfigProvider.Companion.deleteCache(context, "config", presetFileName(renderInfo));
    }

    /**
     * Utility that returns a string containing all preference as JSON.
     */
    public String readPrefsJson() {
        // Any read failure returns "", so callers cannot tell a missing file from an empty one.
        try {
            return LocalConfigProvider.Companion.readCache(context, "config", "prefs.json");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns latest preset flags for this device
     */
    @NonNull
    public UpdateFlags getPresetFlags() {
        // Cached until setPresetFlags, setPresetFlagsWithText or reset() clears it.
        if (presetFlags != null) {
            return presetFlags;
        }
        // fromJson never returns null. An empty or unparsable stored value yields empty flags.
        UpdateFlags flags = UpdateFlags.fromJson(getString(PRESET_FLAGS_KEY, ""));
        flags.merge(UpdateFlags.fromJson(getString(PRESET_FLAGS_KEY, "")));
        presetFlags = flags;
        return flags;
    }

    public int getLastUpgradeRelease() {
        try {
            // Stored as a string. A missing key parses "0" and non-numeric text also yields 0.
            return Integer.parseInt(getString(LAST_UPGRADE_KEY, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Gets a preference for location mode
     */
    public LocationMode getLocationMode(boolean locationPermission) {
        // Without location permission this is always NO_POWER, whatever is stored. Unknown stored
        // names fall back to LOW_POWER.
        if (locationPermission) {
            String mode = getString(LOCATION_MODE_KEY, "LOW_POWER");
            try {
                return LocationMode.valueOf(mode);
            } catch (IllegalArgumentException e) {
                return LocationMode.LOW_POWER;
            }
        } else {
            return LocationMode.NO_POWER;
        }
    }

    /**
     * In lockscreen mode update 4 times per second.
     */
    @Env({KEnvType.LOCKSCREEN})
    public int getRefreshInterval() {
        return 250;
    }

    /**
     * Return the byte size of the given RenderInfo saved configuration
     */
    public long getConfigSize(@Nullable KContext.RenderInfo renderInfo) {
        return LocalConfigProvider.Companion.getFileSize(context, "config", presetFileName(renderInfo));
    }

    /**
     * Return a {@link java.io.InputStream} for the saved configuration for the given RenderInfo.
     *
     * @param renderInfo any RenderInfo object
     * @return a {@code InputStream} instance
     */
    public InputStream openConfigInput(@Nullable KContext.RenderInfo renderInfo) {
        return LocalConfigProvider.Companion.openCacheInput(context, "config", presetFileName(renderInfo));
    }

    /**
     * Return a {@link java.io.OutputStream} for the saved configuration for the given RenderInfo.
     *
     * @param renderInfo any RenderInfo object
     * @return a {@code OutputStream} instance
     */
    public OutputStream openConfigOutput(@Nullable KContext.RenderInfo renderInfo) {
        return LocalConfigProvider.Companion.openCacheOutput(context, "config", presetFileName(renderInfo));
    }

    @Deprecated
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public File getExternalFile(String folder, String fileName) {
        return new File(KEnv.getKustomDir(folder), fileName);
    }

    @Deprecated
    public String[] getRequiredPermissions() {
        return new String[] { Permission.STORAGE.getPermissions()[0] };
    }

    public int getSettingsVersion() {
        return 1;
    }

    /**
     * Creates a new {@link WeatherProvider} instance depending
     * on the configured weather source.
     * Defaults to {@link WeatherProviderOWM}
     */
    public WeatherProvider getWeatherProvider() {
        try {
            WeatherSource source = WeatherConfig.Companion.getInstance(getContext()).getWeatherSource();
            // A null source makes the switch throw, which the catch reports before falling back to
            // OWM. PLUGIN is served by the YRNO provider.
            switch (source) {
                case OWM:
                    return new WeatherProviderOWM();
                case YAHOO:
                    return new WeatherProviderBackend("yahoo");
                case YRNO:
                    return new WeatherProviderYRNO();
                case DARKSKY:
                    return new WeatherProviderBackend("darksky");
                case ACCU:
                    return new WeatherProviderBackend("accu");
                case WEATHERBIT:
                    return new WeatherProviderBackend("weatherbit");
                case WILLY:
                    return new WeatherProviderBackend("willy");
                case PLUGIN:
                    return new WeatherProviderYRNO();
            }
            // Reached only for a WeatherSource constant not listed above. Throwing lets the catch
            // report it and return the OWM fallback.
            throw new RuntimeException();
        } catch (Exception e) {
            CrashHelper.handleSilentException(context, e);
            return new WeatherProviderOWM();
        }
    }

    /**
     * Gets the distances filter for weather updates. If the preset uses weather, updates every
     * 10m, otherwise every 100m.
     */
    public float getWeatherDistanceFilter() {
        if (getPresetFlags().hasWeather()) {
            return 10f;
        } else {
            return 100f;
        }
    }

    /**
     * Gets the interval (in milliseconds) for weather updates. If the preset uses weather then
     * the configured interval is used, otherwise once a week.
     */
    public long getWeatherIntervalMs() {
        if (getPresetFlags().hasWeather()) {
            return NotificationSettings.Companion.getInstance(getContext()).getRefreshInterval();
        } else {
            // 604,800,000 ms still fits in an int, so the int multiplication does not overflow
            // before widening to long.
            return 1000 * 60 * 60 * 24 * 7;
        }
    }

    /**
     * Gets the screen count
     */
    public int getScreenCount() {
        return MathUtils.parseInt(getString(SCREEN_COUNT_KEY, "5"), 5);
    }

    /**
     * Gets the Y screen count
     */
    public int getScreenYCount() {
        return MathUtils.parseInt(getString(SCREEN_Y_COUNT_KEY, "1"), 1);
    }

    /**
     * Sets screen and screen y counts
     */
    public void setScreenCounts(int screenCount, int ySreenCount) {
        // Stored as strings because the getters parse them back with their own defaults of 5 and
        // 1.
        setString(SCREEN_COUNT_KEY, Integer.toString(screenCount));
        setString(SCREEN_Y_COUNT_KEY, Integer.toString(ySreenCount));
    }

    /**
     * Saves the last upgrade release
     */
    public void setLastUpgradeRelease(int upgradeCount) {
        setString(LAST_UPGRADE_KEY, Integer.toString(upgradeCount));
    }

    /**
     * The info of the last Preset that has been used (or seen), null when none was saved
     */
    public PresetInfo getLastUsedPreset() {
        String json = getString(PRESET_LAST_USED_KEY, "");
        return json.isEmpty() ? null : KEnv.getGson().fromJson(json, PresetInfo.class);
    }

    /**
     * Save the last Preset that has been used (or seen)
     */
    public void setLastUsedPreset(PresetInfo info) {
        setString(PRESET_LAST_USED_KEY, KEnv.getGson().toJson(info));
    }

    /**
     * Sets the current preset flags
     */
    public void setPresetFlags(@NonNull UpdateFlags flags) {
        // Does nothing when the flags are unchanged. needsNewLocation is computed before the cache
        // is cleared, so it compares against the old flags. Clearing the cache before the write
        // makes the logged getPresetFlags() re-read the stored value. A location refresh is
        // requested only when the location need actually toggles.
        if (!flags.equals(getPresetFlags())) {
            boolean needsNewLocation = flags.needsLocation() != getPresetFlags().needsLocation();
            presetFlags = null;
            setString(PRESET_FLAGS_KEY, flags.toJson());
            KLog.debug(TAG, "Preset flags now: %s [location needs changed: %s]", getPresetFlags(), needsNewLocation);
            if (needsNewLocation) {
                BrokerManager.getInstance(context).refreshLocation();
            }
        }
    }

    /**
     * Sets the current preset flags, also storing them as text
     */
    public void setPresetFlagsWithText(@NonNull UpdateFlags flags) {
        // Same order as setPresetFlags. It also stores the toString() form of the flags under a
        // separate key.
        if (!flags.equals(getPresetFlags())) {
            boolean needsNewLocation = flags.needsLocation() != getPresetFlags().needsLocation();
            presetFlags = null;
            setString(PRESET_FLAGS_KEY, flags.toJson());
            setString(PRESET_FLAGS_TEXT_KEY, flags.toString());
            KLog.debug(TAG, "Preset flags now: %s [location needs changed: %s]", getPresetFlags(), needsNewLocation);
            if (needsNewLocation) {
                BrokerManager.getInstance(context).refreshLocation();
            }
        }
    }

    @Override
    public void onConfigChanged() {
        reset();
    }

    public void reset() {
        // Drops both caches. The next getPresetFlags() re-reads storage.
        presetFlags = null;
        Arrays.fill(cachedProviders, null);
    }

    /**
     * Gets the distances filter for location updates. If the preset uses location, updates every
     * 0.5m. Otherwise updates every 10m
     */
    public float getLocationDistanceFilter() {
        if (getPresetFlags().needsLocation()) {
            return 0.5f;
        } else {
            return 10f;
        }
    }

    /**
     * Gets the interval (in milliseconds) for location updates. If the preset uses location then
     * updated every minute, otherwise every hour.
     */
    public long getLocationIntervalMs() {
        if (getPresetFlags().needsLocation()) {
            // 60,000 ms with location in use, 3,600,000 ms without.
            return 60 * 1000;
        } else {
            return 60 * 60 * 1000;
        }
    }

    /**
     * Gets the distances filter for air quality updates. If the preset uses air quality, updates every
     * 10m. Otherwise updates every 100m
     */
    public float getAirQualityDistanceFilter() {
        if (getPresetFlags().hasAirQuality()) {
            return 10f;
        } else {
            return 100f;
        }
    }

    /**
     * Gets the interval (in milliseconds) for air quality updates. If the preset uses air quality then
     * the configured interval is used, otherwise once a week.
     */
    public long getAirQualityIntervalMs() {
        if (getPresetFlags().hasAirQuality()) {
            return NotificationSettings.Companion.getInstance(getContext()).getRefreshInterval();
        } else {
            return 1000 * 60 * 60 * 24 * 7;
        }
    }

    /**
     * Gets the air quality provider for the user current location.
     */
    public AqProvider getAirQualityProvider() {
        try {
            AqSource source = WeatherConfig.Companion.getInstance(getContext()).getAqSource();
            // A null source also fails this check. Every non-WAQI source is reported and still
            // ends with the WAQI provider.
            if (source != AqSource.WAQI) {
                throw new InvalidParameterException("Invalid provider source: " + source);
            }
            return AqProviderWaqi.INSTANCE;
        } catch (Exception e) {
            CrashHelper.handleSilentException(context, e);
            return AqProviderWaqi.INSTANCE;
        }
    }

}
