/*
 * Shows a multi-choice dialog of the device's calendars and stores the chosen ones as a JSON array
 * of display names. A click starts FillerTask, which reads calendar names in the background
 * through the calendar content provider and then builds the dialog with the stored names
 * pre-checked. OK writes the checked names and clears the calendar broker's cache. The neutral
 * button stores an empty string, which getDisplayValue shows as the all-calendars label.
 */
package org.lansaza.lib.settings.preference;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.CalendarBroker;
import org.lansaza.lib.brokers.KBrokerManager;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.GSONHelper;

public class CalendarSettingItem extends SettingItem {
    private static final String logTag = KLog.makeLogTag(CalendarSettingItem.class);
    /**
     * Column 0 is the calendar id and column 1 the display name; loadCalendars reads only column
     * 1.
     */
    private static final String[] projection = new String[] { CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME };

    public CalendarSettingItem(@NonNull String key) {
        super(key);
    }

    @Override
    @Nullable
    protected String getDisplayValue(@NonNull Context context, @Nullable String value) {
        // Stored names are joined for the summary, e.g. ["Work","Home"] gives "Work, Home"; an
        // empty or unparsable value joins to nothing and falls back to the all-calendars label.
        String calendars = GSONHelper.join(parseJsonArray(value), ", ");
        if (TextUtils.isEmpty(calendars)) {
            calendars = context.getString(R.string.dialog_calendar_all);
        }
        return calendars;
    }

    @Override
    public boolean onClick(@NonNull Context context) {
        // Calendars load in a background task, and the dialog appears only once it finishes.
        new FillerTask(context, R.string.editor_dialog_loading).execute(new Void[0]);
        return true;
    }

    /**
     * Returns an empty array for null, empty or malformed JSON, so callers can iterate without
     * further checks.
     */
    @NonNull
    private static JsonArray parseJsonArray(@Nullable String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return KEnv.getGson().fromJson(json, JsonArray.class);
            } catch (Exception e) {
                // Invalid json, fall back to an empty array
            }
        }
        return new JsonArray();
    }

    /**
     * One instance loads the entries, serves as both the list and button callback, and keeps
     * entryValues to map checked indices back to stored names.
     */
    private class FillerTask extends ProgressAsyncTask implements MaterialDialog.ListCallbackMultiChoice, MaterialDialog.SingleButtonCallback {
        private final List<String> entryNames;
        private final List<String> entryValues;
        private final MaterialDialog.Builder dialogBuilder;

        public FillerTask(Context context, int resTitle) {
            super(context, resTitle);
            this.entryNames = new ArrayList<>();
            this.entryValues = new ArrayList<>();
            this.dialogBuilder = new MaterialDialog.Builder(context)
                    .title(CalendarSettingItem.this.getTitle().getText(getContext()))
                    .negativeText(android.R.string.cancel)
                    .positiveText(android.R.string.ok)
                    .neutralText(R.string.dialog_calendar_all)
                    .onAny(this);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadCalendars((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showDialog((Void) result);
        }

        protected Void loadCalendars(Void... params) {
            // Keyed by display name in insertion order, so calendars sharing a name collapse to
            // one entry and the list follows the provider's row order.
            Map<String, String> accountsList = new LinkedHashMap<>();
            ContentResolver resolver = getContext().getContentResolver();
            Uri uri = CalendarContract.Calendars.CONTENT_URI;
            // Without calendar permission no query is made, and the dialog opens with no items.
            if (Permission.CALENDAR.check(getContext())) {
                Cursor cursor = resolver.query(uri, projection, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String account = cursor.getString(1);
                        accountsList.put(account, account);
                    }
                    cursor.close();
                }
            }
            // entryValues and entryNames end up identical and index-aligned, which showDialog and
            // onClick rely on.
            for (String key : accountsList.keySet()) {
                entryValues.add(key);
                entryNames.add(accountsList.get(key));
            }
            return null;
        }

        protected void showDialog(Void aVoid) {
            // Lets ProgressAsyncTask run its own post-execute handling before the dialog is built.
            super.onPostExecute(aVoid);
            JsonArray jsonArray = parseJsonArray(getValue(getContext()));

            List<Integer> selectedItems = new ArrayList<>();
            for(int i=0; i< jsonArray.size(); i++) {
                String item = jsonArray.get(i).getAsString();
                // Stored names no longer present are skipped; e.g. stored ["Work","Home"] against
                // entries [Home, Birthdays] pre-checks only index 0.
                int index = entryValues.indexOf(item);
                if (index >= 0) {
                    selectedItems.add(index);
                }
            }

            dialogBuilder.items(entryNames);
            dialogBuilder.itemsCallbackMultiChoice(selectedItems.toArray(new Integer[selectedItems.size()]), this);
            dialogBuilder.show();
        }

        /**
         * Accepts every selection change; the value is written only in onClick, from the dialog's
         * selected indices.
         */
        @Override
        public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
            return true;
        }

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            if (which == DialogAction.NEUTRAL) {
                // An empty string means no calendar filter and displays as the all-calendars
                // label.
                setValue(getContext(), "");
            } else if (which == DialogAction.POSITIVE) {
                JsonArray selectedJson = new JsonArray();;
                if (dialog.getSelectedIndices() != null) {
                    // The stored array follows list order, not the order in which items were
                    // checked.
                    for (int i : dialog.getSelectedIndices()) {
                        selectedJson.add(entryValues.get(i));
                    }
                }
                setValue(getContext(), KEnv.getGson().toJson(selectedJson));
                // The cache is cleared only after OK; the neutral and cancel paths leave it
                // untouched.
                CalendarBroker broker = (CalendarBroker) KBrokerManager.getInstance(getContext()).getBroker(BrokerType.CALENDAR);
                broker.clearCache(false);
            }
        }
    }

}
