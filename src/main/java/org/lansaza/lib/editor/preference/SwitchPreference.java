/*
 * Edits an on/off setting stored as a number. Any value above zero counts as on, and both the
 * switch widget and a tap on the value write 1 or 0. invalidate pushes the stored value into the
 * text and the switch, and onCheckedChanged pushes the switch back into the value. The listener is
 * therefore detached during that sync so the two do not feed each other.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;

@SuppressLint("ViewConstructor")
public final class SwitchPreference extends BasePreference<SwitchPreference> implements Switch.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView valueView;

    private Switch switchView;

    public SwitchPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        valueView = findViewById(R.id.value);
        switchView = findViewById(R.id.switcher);
    }

    @Override
    public boolean isValueEditable() {
        return true;
    }

    @Override
    public boolean isClearable() {
        return true;
    }

    @Override
    protected View createView(Context context) {
        return inflate(context, R.layout.kw_preference_switch, null);
    }


    @Override
    protected CharSequence getDisplayValue() {
        // The display and the switch use the same > 0 test, so a stored 0.5 shows On and a
        // negative value shows Off.
        return getFloatValue() > 0 ? "On" : "Off";
    }

    @Override
    public void invalidate() {
        // Detach the listener so updating the checked state does not write the value back
        switchView.setOnCheckedChangeListener(null);
        if (valueView != null && switchView != null) {
            valueView.setText(getDisplayValue());
            switchView.setChecked(getFloatValue() > 0);
        }
        super.invalidate();
        // The listener is reattached only after the whole refresh, so the next user toggle is
        // saved again.
        switchView.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onValueClick(int buttonId) {
        // Toggles the value: on becomes 0, and off, which includes any value at or below zero,
        // becomes 1.
        setValue(getFloatValue() > 0 ? 0 : 1);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setValue(isChecked ? 1 : 0);
        // Refreshes the label and the switch to match the value just saved.
        invalidate();
    }

    @Override
    protected void onGlobalClick() {
        showGlobalPicker(GlobalType.SWITCH);
    }
}
