/*
 * Shows the label of an intent and opens a picker dialog to choose one. The label comes from the
 * touch event's intent when one is set; otherwise the stored string is parsed as an intent: URI.
 * In both cases the label is read from the "org.lansaza.intent.label" extra. pickerType chooses
 * between the app, activity and shortcut pickers. When a touch event is set, the picker also
 * receives that event's index, its module and the "intent" preference key.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.TextView;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.editor.FragmentLauncher;
import org.lansaza.lib.editor.ModuleEditorFragment;
import org.lansaza.lib.editor.dialogs.ActivityPickerDialog;
import org.lansaza.lib.editor.dialogs.AppPickerDialog;
import org.lansaza.lib.editor.dialogs.ShortcutPickerDialog;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.render.TouchEvent;

/**
 * A preference class that renders a view with text and a button to fire events
 */
@SuppressLint("ViewConstructor")
public final class IntentPreference extends BasePreference<IntentPreference> {

    public static final int ACTION_NONE = 0;
    public static final int ACTION_SELECT = 1;
    public static final int ACTION_CUSTOM = 2;

    /**
     * Holds one of the ACTION_ constants; any other value opens the activity picker.
     */
    private int pickerType = ACTION_NONE;
    private TouchEvent touchEvent = null;

    private TextView valueView;

    public IntentPreference(BasePrefFragment parent, String key) {
        super(parent, key);

        valueView = (TextView)findViewById(AppResources.id.value);
    }

    public IntentPreference setTouchEvent(TouchEvent touchEvent) {
        this.touchEvent = touchEvent;
        invalidate();
        return this;
    }

    public IntentPreference setPickerType(int pickerType) {
        this.pickerType = pickerType;
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        try {
            Intent intent;
            if (touchEvent != null) {
                try {
                    intent = touchEvent.parseIntent();
                } catch (Exception e) {
                    // A touch event whose intent cannot be parsed becomes an intent without
                    // extras, so its missing label extra yields null rather than "None".
                    intent = new Intent();
                }
            } else {
                // A failure while parsing the stored string, or in any other step here, falls to
                // the outer catch and displays "None".
                intent = Intent.parseUri(getStringValue(), Intent.URI_INTENT_SCHEME);
            }
            return intent.getStringExtra("org.lansaza.intent.label");
        } catch (Exception e) {
            return "None";
        }
    }

    @Override
    public void invalidate() {
        valueView.setText(getDisplayValue());
        super.invalidate();
    }

    @Override
    protected void onValueClick(int index) {
        FragmentLauncher builder = newEditorArgs(getPickerFragmentClass());
        if (touchEvent != null) {
            builder.putInt("org.lansaza.args.editor.EVENT_INDEX", touchEvent.getIndex());
            builder.putString("org.lansaza.args.editor.PREF_KEY", "intent");
            builder.setModule(touchEvent.getModule());
        }
        // showPreview is applied whether or not a touch event is set.
        builder.showPreview().show();
    }

    private Class<? extends ModuleEditorFragment> getPickerFragmentClass() {
        switch (pickerType) {
            case ACTION_NONE:
                return AppPickerDialog.class;
            case ACTION_CUSTOM:
                return ShortcutPickerDialog.class;
            default:
            case ACTION_SELECT:
                return ActivityPickerDialog.class;
        }
    }
}
