/*
 * Editor row that shows one touch event's action as text and, on tap, opens EventSettingsFragment
 * for the event at its stored index. setTouchEvent stores the event and refreshes the text, while
 * setIndex only stores the position, which is read when the row is clicked. The text is the action
 * label, followed by a target for the three actions that carry one. Globals and formulas are both
 * turned off for this row.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.EventSettingsFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.render.TouchEvent;

@SuppressLint("ViewConstructor")
public final class EventPreference extends Preference<EventPreference> implements View.OnClickListener {
    public static final String ARGS_EVENT_INDEX = "org.lansaza.args.editor.EVENT_INDEX";

    private TextView valueView;
    private TouchEvent touchEvent;
    private int index;

    public EventPreference(@NonNull BasePrefFragment bpl, @NonNull String key) {
        super(bpl, key);
        valueView = (TextView) findViewById(R.id.value);
    }

    public EventPreference setTouchEvent(TouchEvent event) {
        this.touchEvent = event;
        invalidate();
        return this;
    }

    public EventPreference setIndex(int index) {
        this.index = index;
        return this;
    }

    @Override
    protected void onClick(int id) {
        getFragmentBuilder(EventSettingsFragment.class)
                .setIntArgument(ARGS_EVENT_INDEX, index)
                .addToStack();
    }

    @Override
    public void invalidate() {
        // Skips the text update while valueView is null, so a refresh before the view lookup has a
        // result does not fail.
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    public boolean supportsGlobals() {
        return false;
    }

    @Override
    public boolean supportsFormulas() {
        return false;
    }

    @Override
    protected CharSequence getDisplayValue() {
        // touchEvent must be set before this runs. For SWITCH_GLOBAL the result is the action
        // label, then " => ", then the global key; any other action outside the three checked
        // shows its label alone.
        String value = touchEvent.getTouchAction().label(getContext());
        if (touchEvent.getTouchAction() == TouchAction.SWITCH_GLOBAL) {
            value += " => " + touchEvent.getGlobalKey();
        }
        else if (touchEvent.getTouchAction() == TouchAction.KUSTOM_ACTION) {
            value += " => " + touchEvent.getKustomAction().label(getContext());
        }
        else if (touchEvent.getTouchAction() == TouchAction.MUSIC) {
            value += " => " + touchEvent.getMusicAction().label(getContext());
        }
        return value;
    }
}
