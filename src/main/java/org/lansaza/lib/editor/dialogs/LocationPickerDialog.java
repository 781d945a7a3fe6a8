/*
 * Builds a dialog where the user types a place name, searches for it in the background, picks a
 * timezone and gets the result back as JSON through a listener. The Builder inflates the layout
 * and fills the timezone spinner with the sorted Joda timezone IDs. The dialog constructor then
 * wires up the search field and the buttons. The positive button works in two stages, with its tag
 * under R.id.search as the switch. An untagged click starts a LocationFinderTask, which stores the
 * found location's JSON in that tag. A tagged click applies the chosen timezone and reports the
 * result. Any edit to the search text clears the tag, so a new search is needed before saving.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTimeZone;
import org.lansaza.lib.R;
import org.lansaza.lib.location.LocationOption;

public class LocationPickerDialog implements TextWatcher, MaterialDialog.SingleButtonCallback {

    private final MaterialDialog dialog;
    private final Context context;
    private final View view;
    /**
     * Sorted timezone IDs, shared by the spinner adapter and every LocationFinderTask. The
     * binarySearch in showResult depends on this order, and so does treating a list index as a
     * spinner position.
     */
    private final ArrayList<String> timezones;
    private final OnLocationSelection listener;

    /**
     * onGPSSelected fires from the neutral button. onLocationSelected receives LocationOption JSON
     * with the spinner's timezone already applied.
     */
    public interface OnLocationSelection {
        void onGPSSelected();

        void onLocationSelected(@NonNull String locString);
    }

    private LocationPickerDialog(Builder builder) {
        listener = builder.listener;
        context = builder.context;
        view = builder.view;
        timezones = builder.timezones;

        // The listener is added before the dialog field is set, so afterTextChanged relies on no
        // text change happening during construction.
        EditText searchEdit = (EditText) builder.view.findViewById(R.id.search);
        searchEdit.addTextChangedListener(this);

        // autoDismiss(false) keeps the dialog open on every button. A search click must leave it
        // showing while the task runs, so each closing branch of onClick calls dismiss() itself.
        MaterialDialog.Builder dBuilder = new MaterialDialog.Builder(builder.context)
                .title(R.string.intro_location_manual)
                .customView(builder.view, false)
                .negativeText(android.R.string.cancel)
                .positiveText(R.string.action_search)
                .onAny(this)
                .autoDismiss(false);

        // The neutral "automatic" button exists only when the Builder asked for it, so NEUTRAL
        // clicks can occur only in that case.
        if (builder.showGps) {
            dBuilder.neutralText(R.string.settings_location_automatic);
        }

        dialog = dBuilder.build();
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        if (DialogAction.POSITIVE.equals(which)) {
            // The tag holds the JSON of the last successful search. Null means there is no result,
            // or the text changed since, so this click searches instead of saving.
            String rawLocations = (String) dialog.getActionButton(DialogAction.POSITIVE).getTag(R.id.search);
            if (rawLocations != null) {
                LocationOption option = LocationOption.fromJson(rawLocations);
                Spinner tzSpinner = (Spinner) view.findViewById(R.id.timezone);
                // The spinner choice overrides any timezone the search returned. The spinner shows
                // the search's timezone only when showResult found it in the list.
                option.setTimezoneId(tzSpinner.getSelectedItem().toString());
                if (listener != null) {
                    listener.onLocationSelected(option.toJson());
                }
                dialog.dismiss();
            } else {
                // The task gets the dialog passed to this callback and the shared sorted list. The
                // dialog stays open while it runs.
                new LocationFinderTask(context, dialog, timezones).execute();
            }
        } else if (DialogAction.NEUTRAL.equals(which)) {
            if (listener != null) {
                listener.onGPSSelected();
            }
            dialog.dismiss();
        } else {
            // Only the negative button reaches here; it closes without notifying the listener.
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
    public void afterTextChanged(Editable editable) {
        // Any edit invalidates the previous result: the label goes back to Search, the stored JSON
        // is cleared and the result panel is hidden.
        dialog.setActionButton(DialogAction.POSITIVE, R.string.action_search);
        dialog.getActionButton(DialogAction.POSITIVE).setTag(R.id.search, null);
        dialog.findViewById(R.id.result).setVisibility(View.GONE);
        // Search needs at least 3 characters, so "Rom" enables the button but "Ro" does not.
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(editable.length() > 2);
    }

    /**
     * Does the view work up front: the layout is inflated and the spinner filled in the
     * constructor, so setShowTZOption can change the view before build().
     */
    public static class Builder {
        private final Context context;
        private final View view;
        private final ArrayList<String> timezones;
        private boolean showGps = false;
        private OnLocationSelection listener = null;

        @SuppressLint("InflateParams")
        public Builder(@NonNull Context context) {
            this.context = context;
            // Inflated with no parent because the view is attached later as the dialog's custom
            // view.
            this.view = LayoutInflater.from(context).inflate(R.layout.kw_dialog_select_location, null);
            timezones = new ArrayList<>(DateTimeZone.getAvailableIDs());
            // The sort makes the list order match the spinner order and allows binary search for a
            // timezone ID.
            Collections.sort(timezones);
            Spinner tzSpinner = (Spinner) view.findViewById(R.id.timezone);
            tzSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, timezones));
        }

        public Builder setShowGPSOption(boolean show) {
            showGps = show;
            return this;
        }

        public Builder setShowTZOption(boolean show) {
            // Changes the inflated view right away. Without this call, the layout's own visibility
            // for result_tz stays in effect.
            view.findViewById(R.id.result_tz).setVisibility(show ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder setOnLocationSelection(OnLocationSelection listener) {
            this.listener = listener;
            return this;
        }

        public LocationPickerDialog build() {
            return new LocationPickerDialog(this);
        }
    }

    /**
     * Runs one search off the UI thread. onPreExecute locks the input and captures the text,
     * findLocation resolves it in the background, and showResult writes the outcome back into the
     * dialog and the positive button's tag.
     */
    private static class LocationFinderTask extends AsyncTask<Void, Void, String> {

        private String searchText;
        private MaterialDialog dialog;
        private ViewGroup dialogView;
        private Context context;
        private final ArrayList<String> timezones;

        private LocationFinderTask(Context context, MaterialDialog dialog, ArrayList<String> timezones) {
            this.dialog = dialog;
            this.dialogView = (ViewGroup) dialog.getCustomView();
            this.context = context;
            this.timezones = timezones;
        }

        @Override
        protected void onPreExecute() {
            // Disables the button and the field so no second search or edit can start while this
            // one runs. The text is captured here on the UI thread, because doInBackground must
            // not read views.
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            dialog.getActionButton(DialogAction.POSITIVE).setTag(R.id.search, null);
            dialogView.findViewById(R.id.search).setEnabled(false);
            dialogView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            searchText = ((EditText) dialogView.findViewById(R.id.search)).getEditableText().toString();
        }

        @Override
        protected String doInBackground(Void... params) {
            return findLocation(params);
        }

        @Override
        protected void onPostExecute(String rawLocations) {
            onLocationFound(rawLocations);
        }

        protected String findLocation(Void[] params) {
            Collections.sort(timezones);
            // Only a found, non-GPS option yields JSON. Otherwise null is returned, which
            // showResult treats as not found.
            LocationOption option = LocationOption.fromSearch(context, searchText);
            return (option != null && !option.isGPS()) ? option.toJson() : null;
        }

        protected void onLocationFound(String rawLocations) {
            showResult(rawLocations);
        }

        @Override
        protected void onCancelled() {
            // Cancellation goes through the not-found path, so the controls are re-enabled and the
            // progress indicator is hidden.
            showResult(null);
            super.onCancelled();
        }

        private void showResult(String rawLocations) {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
            // A null tag here keeps the next positive click a search. A non-null tag turns it into
            // a save.
            dialog.getActionButton(DialogAction.POSITIVE).setTag(R.id.search, rawLocations);
            dialogView.findViewById(R.id.search).setEnabled(true);
            dialogView.findViewById(R.id.progress).setVisibility(View.GONE);

            LocationOption option = LocationOption.fromJson(rawLocations);
            // A missing or GPS result marks the field with an error and keeps the Search label.
            // Otherwise the label becomes Save and the panel shows the name and coordinates, for
            // example "Rome\nLat: 41.9\nLon: 12.5".
            if (rawLocations == null || option == null || option.isGPS()) {
                dialog.setActionButton(DialogAction.POSITIVE, R.string.action_search);
                dialogView.findViewById(R.id.result).setVisibility(View.GONE);
                ((EditText) dialogView.findViewById(R.id.search)).setError("Not found");
            } else {
                dialog.setActionButton(DialogAction.POSITIVE, R.string.action_save);
                dialogView.findViewById(R.id.result).setVisibility(View.VISIBLE);
                ((TextView) dialogView.findViewById(R.id.result_text)).setText(String.format("%s\nLat: %s\nLon: %s",
                        option.getName(), option.getLatitude(), option.getLongitude()));

                if (option.getTimezoneId() != null) {
                    // The index from the sorted list is used directly as the spinner position,
                    // since the adapter shows the same list. A negative result means the ID is not
                    // in the list, and the spinner keeps its current choice.
                    int tzPosition = Collections.binarySearch(timezones, option.getTimezoneId());
                    if (tzPosition >= 0) {
                        ((Spinner) dialogView.findViewById(R.id.timezone)).setSelection(tzPosition);
                    }
                }
            }
        }
    }
}
