/*
 * A setting row that shows when the weather was last refreshed and, when tapped, forces a location
 * and weather refresh while writing a diagnostic log into a dialog. The summary reads the first
 * location's weather data from the location broker and shows its last update time relative to now,
 * followed by the provider name. A click inflates the dialog and starts UpdateTask. The task walks
 * four location slots in the background and publishes one HTML line per step to the dialog's text
 * view. If no address or weather update reported an error, it stores the start time as this item's
 * value.
 */
package org.lansaza.lib.settings.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.KBrokerManager;
import org.lansaza.lib.brokers.LocationBroker;
import org.lansaza.lib.location.AddressData;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.utils.DialogHelper;
import org.lansaza.lib.weather.WeatherData;
import org.ocpsoft.prettytime.PrettyTime;

public class WeatherUpdateSettingItem extends SettingItem  {

    private static final String logTag = KLog.makeLogTag(WeatherUpdateSettingItem.class);

    public WeatherUpdateSettingItem(@NonNull String key) {
        super(key);
    }

    @Override
    @Nullable
    protected String getDisplayValue(@NonNull Context context, @Nullable String value) {
        // "?" is shown when no location broker is available.
        String displayValue = "?";
        LocationBroker locationBroker = (LocationBroker)KBrokerManager.getInstance(context).getBroker(BrokerType.LOCATION);
        if (locationBroker != null) {
            // Only location slot 0 is used for the summary.
            WeatherData weatherData = locationBroker.getLocation(0).getWeatherData();
            DateTime lastUpdate = weatherData.getLastUpdate(DateTimeZone.getDefault());
            PrettyTime p = new PrettyTime();
            // The result reads like "5 minutes ago (provider)", where the text in brackets is the
            // provider name from the weather data.
            displayValue = String.format("%s (%s)", p.format(lastUpdate.toDate()), weatherData.getLastUpdateProvider());
        }
        return displayValue;
    }

    @Override
    public boolean onClick(@NonNull Context context) {
        View content = View.inflate(context, R.layout.kw_dialog_weather_update, null);

        // While the task runs, the positive button is labelled cancel. onPostExecute relabels it
        // OK.
        MaterialDialog dialog = DialogHelper.create(context)
                .setTitle(getTitle().getText(context))
                .setView(content)
                .setPositiveButton(android.R.string.cancel)
                .show();

        // The item is passed to the task so it can store the completion time through setValue.
        new UpdateTask(context, this, dialog).execute();
        return true;
    }

    /**
     * The nested class is static, so it holds only the references it is given and none to an
     * enclosing instance.
     */
    private static class UpdateTask extends AsyncTask<Void, String, Void> {
        private MaterialDialog dialog;
        private TextView textView;
        private Context context;
        private WeatherUpdateSettingItem item;

        private UpdateTask(Context context, WeatherUpdateSettingItem pref, MaterialDialog dialog) {
            this.context = context;
            this.item = pref;
            this.dialog = dialog;
            // The dialog's custom view must contain R.id.text, and this lookup happens before the
            // task starts.
            this.textView = (TextView) dialog.getCustomView().findViewById(R.id.text);
        }

        @Override
        protected void onPreExecute() {
            // Dismissing the dialog cancels the task. A cancelled AsyncTask delivers onCancelled
            // instead of onPostExecute, so the button and progress updates are skipped.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    UpdateTask.this.cancel(true);
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            KLog.i(logTag, "Weather force update called");
            // This start time is used both for the elapsed time and as the value stored on
            // success.
            long startTime = new DateTime().getMillis();
            WeatherData weatherData;

            // Each publishProgress string becomes one line in the dialog.
            publishProgress(String.format("<b>Source</b> %s", KConfig.getInstance(context).getWeatherSourceLabel()));

            LocationBroker broker = (LocationBroker)KBrokerManager.getInstance(context).getBroker(BrokerType.LOCATION);
            // Without a broker the task returns early, and no value is stored.
            if (broker == null) {
                publishProgress("<br/>location: <b>unavailable</b>");
                return null;
            }
            // Any address or weather error clears this flag. Inactive slots leave it unchanged.
            boolean doTest = true;
            // Location slots 0 to 3 are checked in turn.
            for (int i=0; i<4; i++) {

                publishProgress(String.format("<br/><b>Location %s</b>", i));
                if (!broker.isLocationActive(i)) {
                    publishProgress("not in use");
                    continue;
                }

                LocationData loc = broker.getLocation(i);
                // Latitude and longitude have two decimals, for example "position: 51.50/-0.13",
                // and the whole line is lower-cased.
                publishProgress(String.format("position: %.2f/%.2f (at %s)", loc.getLatitude(), loc.getLongitude(),
                        loc.getDateTime().toString(DateTimeFormat.shortTime())).toLowerCase());

                // An empty or null string means success. An error skips the weather step for that
                // slot.
                String err = broker.forceUpdateAddress(i);
                if (!TextUtils.isEmpty(err)) {
                    publishProgress("locality: <b>" + StringUtils.lowerCase(err) + "</b>");
                    doTest = false;
                    continue;
                }
                AddressData addressData = broker.getLocation(i).getAddress();
                publishProgress(String.format("locality: %s, %s",
                        addressData.getLocality(), addressData.getCountryCode()).toLowerCase());

                // A weather error also skips the detail lines for this slot.
                err = broker.forceUpdateWeather(i);
                if (!TextUtils.isEmpty(err)) {
                    publishProgress("weather: <b>" + StringUtils.lowerCase(err) + "</b>");
                    doTest = false;
                    continue;

                }
                weatherData = broker.getLocation(i).getWeatherData();
                publishProgress(String.format("currentc: %s (%.0fC)",
                        weatherData.getCurrent().getCondition(), weatherData.getCurrent().getTemperature()).toLowerCase());

                publishProgress(String.format("wstation: %s (fcast %dd/%dh)",
                        weatherData.getLocationId(), weatherData.getForecastCount(), weatherData.getHourlyForecastCount()).toLowerCase());

            }

            if (doTest) {
                // The duration is truncated to whole seconds, so 2700 ms shows as 2.
                long duration = (System.currentTimeMillis() - startTime) / 1000;
                publishProgress(String.format("<br/><b>Complete</b> %dsecs", duration));
                // The start time in milliseconds is stored as a string under the item's key.
                item.setValue(context, String.valueOf(startTime));
            }

            return null;
        }
        @Override
        protected void onProgressUpdate(String... values) {
            // Only the first value is used, because each publishProgress call passes exactly one
            // string.
            String val = values[0];
            // The HTML markup is rendered, and a line break is added after every entry.
            textView.append(Html.fromHtml(val + "<br/>"));
        }

        @Override
        protected void onPostExecute(Void dummy) {
            // After completion the button reads OK and the progress view is hidden.
            dialog.setActionButton(DialogAction.POSITIVE, android.R.string.ok);
            dialog.getCustomView().findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }
}
