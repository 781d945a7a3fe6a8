/*
 * Builds a modal location picker in which the user types a query, presses the positive button to
 * run a background task that shows the parsed location, and presses the same button again to
 * return it with the timezone picked in a spinner. The builder inflates the layout and fills the
 * spinner with the sorted timezone IDs before the dialog exists. The dialog, its layout and the
 * background task all share that one sorted list. State between the two presses is kept as a tag
 * on the positive button: null means the next press searches, and a stored string means it saves.
 * Editing the query resets that tag.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTimeZone;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.options.LocationData2;

public class LocationSearchDialog implements MaterialDialog.SingleButtonCallback, TextWatcher {

    private final Context context;
    private final MaterialDialog dialog;
    private final View rootView;
    /**
     * Sorted timezone IDs shared with the spinner and the search task; positions in this list are
     * spinner positions, so its order must stay the same once the adapter holds it.
     */
    private final ArrayList<String> timezones;
    /**
     * May be null; each use checks it first.
     */
    private final LocationCallback callback;

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        if (DialogAction.POSITIVE.equals(which)) {
            // The tag holds the raw result string written by TimezoneSearchTask.showResult; null
            // means no result is pending, so the press starts a new search instead of saving.
            String searchResult = (String)dialog.getActionButton(DialogAction.POSITIVE).getTag(AppResources.IdRes.search);
            if (searchResult != null) {
                LocationData2 loc = LocationData2.parse(searchResult);
                // The spinner choice replaces any timezone from the parsed result while address
                // and coordinates are kept, and the whole location is then serialized to JSON for
                // the callback.
                String timezone = ((Spinner)rootView.findViewById(AppResources.IdRes.timezone))
                        .getSelectedItem().toString();
                loc.set(loc.getAddress(),loc.getLatitude(), loc.getLongitude(), timezone);
                Gson gson = new GsonBuilder().create();
                if (callback!=null) {
                    callback.onLocationSelected(gson.toJson(loc));
                }
                dialog.dismiss();
            } else {
                // A new task is created for each press because an AsyncTask instance can be
                // executed only once.
                new TimezoneSearchTask(context, dialog, timezones)
                        .execute();
            }
        } else if (DialogAction.NEUTRAL.equals(which)) {
            // Only this action reports onCancel; the remaining action in the else branch dismisses
            // without notifying the callback.
            if (callback!=null) {
                callback.onCancel();
            }
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit invalidates a shown result: the button returns to the search label, its tag is
        // cleared so the next press searches, and the result panel hides.
        dialog.setActionButton(DialogAction.POSITIVE, AppResources.StringIds.action_search);
        dialog.getActionButton(DialogAction.POSITIVE).setTag(AppResources.IdRes.search,null);
        dialog.findViewById(AppResources.IdRes.result).setVisibility(View.GONE);
        // Searching needs at least three characters, so Ber enables the button while Be leaves it
        // disabled.
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(s.length() > 2);
    }

    /**
     * Call only after build(), since the dialog object is created in the private constructor.
     */
    public void show() {
        dialog.show();
    }

    /**
     * onLocationSelected receives a LocationData2 serialized with Gson; onCancel comes from the
     * neutral action.
     */
    public interface LocationCallback {
        void onLocationSelected(String result);
        void onCancel();
    }

    public static class Builder {
        private final ArrayList<String> timezones;

        private final Context context;
        private final View view;
        private LocationCallback callback = null;
        private boolean automaticEnabled = false;

        @SuppressLint("InflateParams")
        public Builder(@NonNull Context context) {
            this.context = context;
            // Inflated here rather than in the dialog so that setTimezoneVisible can change the
            // layout before build().
            view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.kw_dialog_select_location, null);
            timezones = new ArrayList<>(DateTimeZone.getAvailableIDs());
            // Sorting is required because showResult finds the result's timezone with
            // Collections.binarySearch, which needs ascending order.
            Collections.sort(timezones);
            Spinner spinner = view.findViewById(AppResources.IdRes.timezone);
            spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, timezones));
        }

        public LocationSearchDialog build() {
            return new LocationSearchDialog(this);
        }

        public Builder setCallback(LocationCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setAutomaticEnabled(boolean automaticEnabled) {
            this.automaticEnabled = automaticEnabled;
            return this;
        }

        public Builder setTimezoneVisible(boolean visible) {
            view.findViewById(AppResources.IdRes.result_tz).setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }
    }

    private LocationSearchDialog(Builder builder) {
        callback = builder.callback;

        context = builder.context;

        rootView = builder.view;
        timezones = builder.timezones;


        // The dialog watches its own search field, so afterTextChanged runs after each edit.
        EditText searchView = rootView.findViewById(AppResources.IdRes.search);
        searchView.addTextChangedListener(this);
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(builder.context)
                .i1(AppResources.StringIds.intro_location_manual)
                .J(builder.view, false)
                .E0(android.R.string.cancel)
                .W0(AppResources.StringIds.action_search)
                .N0(this)
                .e(false)
                ;
        // The automatic-location label is applied only when setAutomaticEnabled(true) was called
        // on the builder.
        if (builder.automaticEnabled) {
            dialogBuilder.L0(AppResources.StringIds.settings_location_automatic);
        }
        dialog = dialogBuilder.m();
    }

    /**
     * onPreExecute locks the controls and shows progress, doInBackground runs off the UI thread,
     * and onPostExecute or onCancelled passes the result to showResult, which unlocks them again.
     */
    private static class TimezoneSearchTask extends AsyncTask<Void,Void,String> {

        private Context context;
        private MaterialDialog dialog;
        private ViewGroup timezoneHost;
        private final ArrayList<String> timezones;
        private String query;

        /**
         * Always re-enables the button and search field and hides progress. A null result, an
         * unparseable one or an empty location then keeps the search label and sets a Not found
         * error; otherwise the label switches to save and the address and coordinates are shown.
         */
        private void showResult(String result) {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
            // A null result leaves the tag null, so the next press searches again instead of
            // saving.
            dialog.getActionButton(DialogAction.POSITIVE).setTag(AppResources.IdRes.search, result);
            timezoneHost.findViewById(AppResources.IdRes.search).setEnabled(true);
            timezoneHost.findViewById(AppResources.IdRes.progress).setVisibility(View.GONE);
            LocationData2 location = LocationData2.parse(result);
            if (result == null || location==null || location.isEmpty()) {
                dialog.setActionButton(DialogAction.POSITIVE, AppResources.StringIds.action_search);
                timezoneHost.findViewById(AppResources.IdRes.result).setVisibility(View.GONE);
                ((EditText)timezoneHost.findViewById(AppResources.IdRes.search)).setError("Not found");
            } else {
                dialog.setActionButton(DialogAction.POSITIVE, AppResources.StringIds.action_save);
                timezoneHost.findViewById(AppResources.IdRes.result).setVisibility(View.VISIBLE);
                ((TextView)timezoneHost.findViewById(AppResources.IdRes.result_text)).setText(String.format("%s\nLat: %s\nLon: %s",location.getAddress(),location.getLatitude(), location.getLongitude()));
                if (location.getTimezone()!=null) {
                    // A negative index means the ID is not in the list, and the spinner keeps its
                    // current selection; a result timezone of Europe/Berlin would select that ID's
                    // position in the sorted list.
                    int tzIndex = Collections.binarySearch(timezones, location.getTimezone());
                    if (tzIndex>=0) {
                        ((Spinner) timezoneHost.findViewById(AppResources.IdRes.timezone)).setSelection(tzIndex);
                    }
                }
            }
        }

        // Only sorts the timezone list, no lookup result is produced
        @Override
        protected String doInBackground(Void... params) {
            Collections.sort(timezones);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onCancelled() {
            // Passing null sends cancellation through the not-found branch, so the controls locked
            // in onPreExecute are unlocked again.
            showResult(null);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            dialog.getActionButton(DialogAction.POSITIVE).setTag(AppResources.IdRes.search, null);
            timezoneHost.findViewById(AppResources.IdRes.search).setEnabled(false);
            timezoneHost.findViewById(AppResources.IdRes.progress).setVisibility(View.VISIBLE);
            query = ((EditText)timezoneHost.findViewById(AppResources.IdRes.search)).getEditableText().toString();
        }

        private TimezoneSearchTask(Context context, MaterialDialog dialog, ArrayList<String> timezones) {
            this.dialog = dialog;
            // The views the task touches are looked up under this ViewGroup taken from the dialog,
            // so the task holds no reference to the outer dialog class.
            this.timezoneHost = (ViewGroup) dialog.l();
            this.context = context;
            this.timezones = timezones;
        }
    }
}
