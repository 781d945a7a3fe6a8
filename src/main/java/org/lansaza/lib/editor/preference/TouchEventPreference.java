/*
 * Shows a summary of one touch event and opens the touch event editor screen for it. setTouchEvent
 * supplies the event and refreshes the row. setEventIndex records which event this is, and the
 * editor receives that index under EXTRA_EVENT_INDEX. The row can be neither edited inline nor
 * cleared, so changes go only through that screen.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.TouchPrefPagerActivity;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.render.TouchEvent;

@SuppressLint("ViewConstructor")
public final class TouchEventPreference extends BasePreference<TouchEventPreference>
        implements View.OnClickListener
{
    /**
     * The key is public, so other classes can read the index under the same name.
     */
    public static final String EXTRA_EVENT_INDEX = "org.lansaza.args.editor.EVENT_INDEX";
    private TextView valueView;
    private TouchEvent touchEvent;
    /**
     * Stays 0 until setEventIndex is called.
     */
    private int eventIndex;

    public TouchEventPreference(@NonNull BasePrefFragment fragment, @NonNull String key)
    {
        super(fragment, key);
        this.valueView = findViewById(R.id.value);
    }

    @Override
    public boolean isValueEditable()
    {
        return false;
    }

    @Override
    public boolean isClearable()
    {
        return false;
    }

    /**
     * Does not refresh the row, because the index is not part of the displayed text.
     */
    public TouchEventPreference setEventIndex(int index)
    {
        this.eventIndex = index;
        return this;
    }

    public TouchEventPreference setTouchEvent(TouchEvent event)
    {
        this.touchEvent = event;
        invalidate();
        return this;
    }

    @Override
    protected CharSequence getDisplayValue()
    {
        // Three actions append a detail after an arrow: the switch name for SWITCH_GLOBAL, the
        // action label for KUSTOM_ACTION, and the music action label for MUSIC. For example, an
        // action labelled X with switch name Y shows X => Y. Every other action shows only its
        // label.
        String touchActionLabel = touchEvent.getAction().label(getContext());
        if (touchEvent.getAction() == TouchAction.SWITCH_GLOBAL) {
            return String.format("%s => %s", touchActionLabel, touchEvent.getSwitchName());
        } else if (touchEvent.getAction() == TouchAction.KUSTOM_ACTION) {
            return String.format("%s => %s", touchActionLabel,
                    touchEvent.getKustomAction().label(getContext()));
        } else if (touchEvent.getAction() == TouchAction.MUSIC) {
            return String.format("%s => %s", touchActionLabel,
                    touchEvent.getMusicAction().label(getContext()));
        }
        return touchActionLabel;
    }

    @Override
    public void invalidate()
    {
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    protected void onValueClick(int buttonId)
    {
        // The editor receives only the event's index, not the TouchEvent object.
        newEditorArgs(TouchPrefPagerActivity.class)
                .putInt(EXTRA_EVENT_INDEX, eventIndex).show();
    }

}
