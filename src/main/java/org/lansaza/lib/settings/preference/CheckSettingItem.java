/*
 * Boolean setting stored as the string "true" or "false" and kept in step with a checkbox in its
 * row; a row click and a checkbox toggle both change the stored value.
 */
package org.lansaza.lib.settings.preference;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import org.apache.commons.lang3.StringUtils;

public class CheckSettingItem extends SettingItem implements CompoundButton.OnCheckedChangeListener {

    public CheckSettingItem(@NonNull String key) {
        super(key);
    }

    @Override
    @Nullable
    protected String getDisplayValue(@NonNull Context context, @Nullable String value) {
        return "";
    }

    @Override
    protected void onBindCheckBox(@Nullable CheckBox checkBox) {
        if (checkBox != null) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(getSummaryPrefix(checkBox.getContext()));
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * A null value reads as false because StringUtils returns false on null; any value ending in
     * "true", in any case, reads as true.
     */
    private boolean getSummaryPrefix(@NonNull Context context) {
        return StringUtils.endsWithIgnoreCase(getValue(context),"true");
    }

    @Override
    public boolean onClick(@NonNull Context context) {
        boolean newValue = !getSummaryPrefix(context);
        setValue(context, Boolean.toString(newValue));
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Context context = buttonView.getContext();
        // Skips the write when the stored value already matches the box.
        if (getSummaryPrefix(context) != isChecked) {
            setValue(context, Boolean.toString(isChecked));
        }
    }
}
