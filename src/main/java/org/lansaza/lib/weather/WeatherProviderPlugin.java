/*
 * Keeps one shared binding to a weather plugin's remote service and fetches weather through it.
 * getInstance reuses the single instance while the requested plugin has the same package and
 * service name; otherwise it releases the old instance, unbinding it, and builds a new one, which
 * binds at once. The connection callbacks set or clear the remote interface when the system
 * delivers them, so fetchWeather rebinds and sleeps two seconds whenever the interface is missing.
 * It then calls the remote getWeather and turns null results and remote failures into
 * WeatherException.
 */
package org.lansaza.lib.weather;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import org.lansaza.api.weather.IKustomWeatherService;
import org.lansaza.api.weather.model.WeatherPluginInfo;
import org.lansaza.api.weather.model.WeatherRequest;
import org.lansaza.api.weather.model.WeatherResponse;
import org.lansaza.lib.KLog;

public class WeatherProviderPlugin implements WeatherProvider {

    public static final String KUSTOM_WEATHER_PKG = "org.lansaza.weather";
    public static final String KUSTOM_WEATHER_SETTINGS = KUSTOM_WEATHER_PKG+".SubscriptionSettingsActivity";

    private static final String TAG = KLog.makeLogTag(WeatherProviderPlugin.class);

    /**
     * The instance keeps only the application context taken in the constructor, not the caller's
     * context.
     */
    @SuppressLint("StaticFieldLeak")
    private static WeatherProviderPlugin sInstance = null;

    private final Context mContext;
    private final WeatherPlugin mWeatherPlugin;

    /**
     * Records whether bindService accepted the request; it does not mean the remote interface has
     * arrived yet.
     */
    private boolean mServiceBound = false;

    IKustomWeatherService mIWeatherService;

    private WeatherProviderPlugin(Context context, WeatherPlugin weatherPlugin) {
        mWeatherPlugin = weatherPlugin;
        mContext = context.getApplicationContext();
        bind();
    }

    /**
     * Unbinding first means a repeated bind does not leave the earlier connection registered
     * alongside the new one.
     */
    private void bind() {
        unbind();
        final Intent serviceIntent = new Intent();
        serviceIntent.setClassName(mWeatherPlugin.getPackageName(), mWeatherPlugin.getServiceName());
        mServiceBound = mContext.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mIWeatherService = IKustomWeatherService.Stub.asInterface(service);
            String tag = TAG;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIWeatherService = null;
            String tag = TAG;
        }
    };

    /**
     * Callers share the TAG lock with release, so replacing and clearing the instance cannot
     * interleave.
     */
    public static WeatherProviderPlugin getInstance(Context context, WeatherPlugin weatherPlugin) {
        synchronized (TAG) {
            if (sInstance == null
                    || !sInstance.mWeatherPlugin.getPackageName().equals(weatherPlugin.getPackageName())
                    || !sInstance.mWeatherPlugin.getServiceName().equals(weatherPlugin.getServiceName())) {

                if (sInstance != null) {
                    release();
                }
                sInstance = new WeatherProviderPlugin(context, weatherPlugin);
            }
        }
        return sInstance;
    }

    public static void release() {
        synchronized (TAG) {
            if (sInstance != null) {
                sInstance.unbind();
                sInstance = null;
            }
        }
    }

    /**
     * Any exception from unbindService is ignored, for example when the connection is no longer
     * registered.
     */
    private void unbind() {
        if (mServiceConnection != null && mServiceBound) {
            try {
                mContext.unbindService(mServiceConnection);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public WeatherResponse fetchWeather(Context context, WeatherRequest request) throws WeatherException {
        WeatherPluginInfo.loadPluginVersion(context, KUSTOM_WEATHER_PKG);
        // Binding completes asynchronously, so the interface can still be null right after bind();
        // the sleep gives onServiceConnected time to run.
        if (!mServiceBound || mIWeatherService == null) {
            bind();
            // Give the service some time to connect
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ignore) {
            }
        }

        // Only the state after the wait decides between calling the service and failing with "not
        // connected".
        if (mServiceBound && mIWeatherService != null) {
            try {
                WeatherResponse response = mIWeatherService.getWeather(request);
                // A null reply from the plugin counts as a failure, not an empty result.
                if (response == null) {
                    throw new WeatherException("Invalid response from plugin");
                }
                return response;
            } catch (RemoteException e) {
                KLog.logWarning(TAG, "Unable to get info from service: " + e.getMessage());
                throw new WeatherException(e);
            }
        } else {
            throw new WeatherException("Weather plugin service not connected");
        }
    }
}
