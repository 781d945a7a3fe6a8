/*
 * Edits a time zone setting by choosing from all Joda-Time zone IDs in a single-choice dialog. An
 * empty value means the default zone and is shown with the default label. The class is its own
 * dialog callback. Selecting a row saves that zone ID, and the neutral default button saves an
 * empty string.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;

import java.util.ArrayList;
import java.util.List;

import android.text.TextUtils;
import org.lansaza.lib.utils.StringUtils;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;

@SuppressLint("ViewConstructor")
public final class TimeZonePreference extends BasePreference<TimeZonePreference> implements MaterialDialog.SingleButtonCallback, MaterialDialog.ListCallbackSingleChoice {

    private TextView valueView;

    public TimeZonePreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        valueView = findViewById(R.id.value);
    }

    @Override
    public boolean isValueEditable() {
        return true;
    }

    @Override
    public boolean isClearable() {
        return false;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Only the neutral button is wired to this callback through onNeutral, so this always
        // resets the value to the default.
        setValue("");
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // The item text is the zone ID itself, so it is stored unchanged. Returning true lets the
        // dialog accept the choice.
        setValue(text);
        return true;
    }


    @Override
    protected CharSequence getDisplayValue() {
        String value = getStringValue();
        if (TextUtils.isEmpty(value)) {
            return getContext().getString(R.string.option_timezone_default);
        }
        return value;
    }

    @Override
    protected String getFormulaTip() {
        return getContext().getString(R.string.editor_text_formula_return_tz);
    }


    @Override
    public void invalidate() {
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    protected void onValueClick(int buttonId) {
        // Joda-Time returns the IDs as a Set. Copying them into a list gives the indexes that
        // indexOf and the dialog's preselection need.
        List<String> zones = new ArrayList<>(DateTimeZone.getAvailableIDs());
        int selectedIndex;

        if (!TextUtils.isEmpty(getStringValue())) {
            selectedIndex = zones.indexOf(getStringValue());
        } else {
            selectedIndex = -1;
        }

        // Fall back to the current zone when no valid value is set
        if (selectedIndex < 0) {
            selectedIndex = zones.indexOf(getKContext().getDateTime().getZone().getID());
        }

        new MaterialDialog.Builder(getContext())
                .title(getTitle())
                .itemsCallbackSingleChoice(selectedIndex, this)
                .items(zones)
                .negativeText(android.R.string.cancel)
                .neutralText(R.string.option_timezone_default)
                .onNeutral(this)
                .stackingBehavior(StackingBehavior.ALWAYS)
                .show();
    }
}
