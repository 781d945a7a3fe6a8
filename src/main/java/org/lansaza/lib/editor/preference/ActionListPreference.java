/*
 * A preference row that opens a full-screen app, activity or shortcut picker chosen by mode, and
 * shows the label of the chosen intent. With a touch event attached, both the label and the
 * picker's arguments come from that event. Without one, the label is parsed from the stored intent
 * URI string.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.TextView;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.BaseFragmentBuilder;
import org.lansaza.lib.editor.BaseModuleFragment;
import org.lansaza.lib.editor.dialogs.ActivityListPickerFragment;
import org.lansaza.lib.editor.dialogs.AppListPickerFragment;
import org.lansaza.lib.editor.dialogs.AppShortcutPickerFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.render.TouchEvent;

@SuppressLint("ViewConstructor")
public final class ActionListPreference extends Preference<ActionListPreference> {

    /**
     * getPickerFragmentClass reads these values, and any other number gets the activity picker.
     */
    public static final int MODE_APPS = 0;
    public static final int MODE_ACTIVITIES = 1;
    public static final int MODE_SHORTCUT = 2;

    private TextView valueView;

    private int mode = MODE_APPS;
    private TouchEvent touchEvent = null;

    public ActionListPreference(BasePrefFragment bpl, String key) {
        super(bpl, key);
        valueView = (TextView) findViewById(R.id.value);
    }

    /**
     * The shown label is refreshed at once, because it is read from this event.
     */
    public ActionListPreference setTouchEvent(TouchEvent touchEvent) {
        this.touchEvent = touchEvent;
        invalidate();
        return this;
    }

    /**
     * Only the picker opened by the next click changes; the label is not refreshed.
     */
    public ActionListPreference setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    protected void onClick(int id) {
        BaseFragmentBuilder fragmentBuilder = getFragmentBuilder(getPickerFragmentClass());
        // With an event attached, the picker receives the event index, the key "intent" and the
        // event's render module. Without one, these arguments are not set.
        if (touchEvent != null) {
            fragmentBuilder.setIntArgument("org.lansaza.args.editor.EVENT_INDEX", touchEvent.getEventIndex());
            fragmentBuilder.setStringArgument("org.lansaza.args.editor.PREF_KEY", "intent");
            fragmentBuilder.setRenderModule(touchEvent.getRenderModule());
        }
        fragmentBuilder
                .setFullScreen()
                .addToStack();
    }

    @Override
    public void invalidate() {
        valueView.setText(getDisplayValue());
        super.invalidate();
    }

    @Override
    protected CharSequence getDisplayValue() {
        // The label comes from the intent's "org.lansaza.intent.label" extra and is null when that
        // extra is absent. A touch event whose intent cannot be read gives an empty intent, and so
        // a null label. A stored string that fails to parse shows "None".
        try {
            String value;
            Intent intent;
            if (touchEvent != null) {
                try {
                    intent = touchEvent.getIntent();
                } catch (Exception ignored) {
                    intent = new Intent();
                }
            } else {
                intent = Intent.parseUri(getStringValue(), Intent.URI_INTENT_SCHEME);
            }
            value = intent.getStringExtra("org.lansaza.intent.label");
            return value;
        } catch (Exception e) {
            return "None";
        }
    }

    private Class<? extends BaseModuleFragment> getPickerFragmentClass() {
        Class fragmentClass;
        // For example, mode 2 opens AppShortcutPickerFragment, while 1 or an unknown value such as
        // 5 falls through to ActivityListPickerFragment.
        switch (mode) {
            case ActionListPreference.MODE_APPS:
                fragmentClass = AppListPickerFragment.class;
                break;
            case ActionListPreference.MODE_SHORTCUT:
                fragmentClass = AppShortcutPickerFragment.class;
                break;
            case ActionListPreference.MODE_ACTIVITIES:
            default:
                fragmentClass = ActivityListPickerFragment.class;
                break;
        }
        return fragmentClass;
    }
}
