/*
 * Describes one weather plugin service by its package, service class, display label and the
 * capabilities declared in its manifest meta-data. Instances come from three sources:
 * PackageManager lookups, where a ComponentName or ResolveInfo supplies identity and readMetadata
 * fills in the capabilities; Gson, through the SerializedName keys; or a Parcel. writeToParcel and
 * the Parcel constructor must keep the same field order. The component and settings component are
 * rebuilt on demand from the stored package and class names.
 */
package org.lansaza.lib.weather;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KLog;
import org.lansaza.lib.serialization.GsonFactory;

public class WeatherPlugin implements Parcelable {

    private static final String TAG = KLog.makeLogTag(WeatherPlugin.class);

    /**
     * Parcel uses this to rebuild instances through the protected Parcel constructor, so that
     * constructor must stay in step with writeToParcel.
     */
    public static final Creator<WeatherPlugin> CREATOR = new Creator<WeatherPlugin>() {
        @Override
        public WeatherPlugin createFromParcel(Parcel in) {
            return new WeatherPlugin(in);
        }

        @Override
        public WeatherPlugin[] newArray(int size) {
            return new WeatherPlugin[size];
        }
    };
    /**
     * These Gson keys are separate from the meta-data keys read in readMetadata. For example, the
     * hourly range is hourly_forecast_hours in JSON but forecast_hourly_hours in meta-data.
     */
    @SerializedName("pkg")
    private String mPkg;
    @SerializedName("service")
    private String mService;
    @SerializedName("name")
    private String mName;
    @SerializedName("settings_activity")
    private String mSettingsActivity;
    @SerializedName("extra_info")
    private String mExtraInfo;
    @SerializedName("forecast_days")
    private int mForecastDays;
    @SerializedName("chance_of_rain")
    private boolean mHasChanceOfRain;
    @SerializedName("precipitations")
    private boolean mHasPrecipitations;
    @SerializedName("hourly_forecast_hours")
    private int mHourlyForecast;
    @SerializedName("hourly_forecast_step")
    private int mHourlyStep;
    @SerializedName("hidden")
    private boolean mHidden = false;

    private WeatherPlugin() {
    }

    /**
     * GET_META_DATA is needed for serviceInfo.metaData to be filled; without it readMetadata would
     * leave every capability at its default. Throws NameNotFoundException when no such service is
     * installed.
     */
    public static WeatherPlugin fromComponentName(@NonNull PackageManager packageManager, @NonNull ComponentName componentName)
            throws PackageManager.NameNotFoundException {
        ServiceInfo serviceInfo = packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA);
        WeatherPlugin info = new WeatherPlugin();
        info.mPkg = serviceInfo.packageName;
        info.mService = serviceInfo.name;
        info.mName = serviceInfo.loadLabel(packageManager).toString();
        info.readMetadata(packageManager, serviceInfo.metaData);
        return info;
    }

    public static WeatherPlugin fromJson(@NonNull String json) {
        return GsonFactory.INSTANCE.getDefault().fromJson(json, WeatherPlugin.class);
    }

    /**
     * Unlike fromComponentName, this takes the label from the ResolveInfo. Meta-data is present
     * only if the query that produced the ResolveInfo asked for GET_META_DATA.
     */
    public static WeatherPlugin fromResolveInfo(@NonNull PackageManager packageManager, @NonNull ResolveInfo info) {
        WeatherPlugin weatherInfo = new WeatherPlugin();
        weatherInfo.mPkg = info.serviceInfo.packageName;
        weatherInfo.mService = info.serviceInfo.name;
        weatherInfo.mName = info.loadLabel(packageManager).toString();
        weatherInfo.readMetadata(packageManager, info.serviceInfo.metaData);
        return weatherInfo;
    }

    /**
     * A null bundle returns early, leaving counts at 0, flags false, and the settings activity and
     * extra info null rather than empty. mPkg must already be set because it is used to load the
     * plugin's resources.
     */
    private void readMetadata(@NonNull PackageManager packageManager, @Nullable Bundle metaData) {
        if (metaData == null) {
            return;
        }
        mForecastDays = metaData.getInt("forecast_days", 0);
        mHourlyForecast = metaData.getInt("forecast_hourly_hours", 0);
        // The step falls back to 1, not 0, when the key is absent.
        mHourlyStep = metaData.getInt("forecast_hourly_step", 1);
        mHasChanceOfRain = metaData.getBoolean("rain_chance", false);
        mHasPrecipitations = metaData.getBoolean("rain", false);
        mSettingsActivity = metaData.getString("settings_activity", "");
        mHidden = metaData.getBoolean("hidden", false);
        // A resource ID takes priority over a plain extra_info string and is resolved in the
        // plugin's own package resources. If that lookup fails, the error is only logged and
        // mExtraInfo stays null.
        if (metaData.containsKey("extra_info_res")) {
            try {
                Resources resources = packageManager.getResourcesForApplication(mPkg);
                mExtraInfo = resources.getString(metaData.getInt("extra_info_res"));
            } catch (Exception e) {
                KLog.log(TAG, "Unable to resolve plugin extra info", e);
            }
        } else {
            mExtraInfo = metaData.getString("extra_info", "");
        }

    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getForecastDays() {
        return mForecastDays;
    }

    public int getHourlyForecastHours() {
        return mHourlyForecast;
    }

    public int getHourlyStep() {
        return mHourlyStep;
    }

    /**
     * flattenToShortString turns the class back into the dotted short form when it lies inside the
     * package.
     */
    public String getShortComponentName() {
        return getComponent().flattenToShortString();
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPkg;
    }

    public String getServiceName() {
        return mService;
    }

    @NonNull
    public ComponentName getComponent() {
        // unflattenFromString expands a class name that begins with a dot against the package, so
        // package a.b with service .Sync yields a.b/a.b.Sync.
        return ComponentName.unflattenFromString(mPkg + "/" + mService);
    }

    @Nullable
    public ComponentName getSettingsComponent() {
        if (StringUtils.isEmpty(mSettingsActivity)) {
            return null;
        }
        return ComponentName.unflattenFromString(mPkg + "/" + mSettingsActivity);
    }

    public boolean hasChanceOfRain() {
        return mHasChanceOfRain;
    }

    public boolean hasPrecipitations() {
        return mHasPrecipitations;
    }

    public boolean isHidden() {
        return mHidden;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPkg);
        dest.writeString(mService);
        dest.writeInt(mForecastDays);
        dest.writeByte((byte) (mHasChanceOfRain ? 1 : 0));
        dest.writeByte((byte) (mHasPrecipitations ? 1 : 0));
        dest.writeInt(mHourlyForecast);
        dest.writeString(mName);
        dest.writeString(mSettingsActivity);
        dest.writeString(mExtraInfo);
        dest.writeInt(mHourlyStep);
        dest.writeByte((byte) (mHidden ? 1 : 0));
    }

    protected WeatherPlugin(Parcel in) {
        mPkg = in.readString();
        mService = in.readString();
        mForecastDays = in.readInt();
        mHasChanceOfRain = in.readByte() != 0;
        mHasPrecipitations = in.readByte() != 0;
        mHourlyForecast = in.readInt();
        mName = in.readString();
        mSettingsActivity = in.readString();
        mExtraInfo = in.readString();
        mHourlyStep = in.readInt();
        // Older parcels may not contain the hidden flag
        if (in.dataAvail() > 0) {
            mHidden = in.readByte() != 0;
        }
    }
}
