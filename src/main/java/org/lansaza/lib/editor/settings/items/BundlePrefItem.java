/*
 * Clickable row backed by a text preference. It also carries a checked flag, a dismiss-on-click
 * flag and a Bundle of int extras, and all three are handed to the widget on each full bind.
 */
package org.lansaza.lib.editor.settings.items;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.TextPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class BundlePrefItem extends BasePrefItem<BundlePrefItem, TextPreference> {

    private final static int typeId = IdGenerator.nextId();

    /**
     * Created only on the first putExtra, so with no extras the widget receives null here.
     */
    private Bundle extras;
    private boolean checked = false;
    private boolean dismissOnClick = false;

    public BundlePrefItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        setClickable(true);
    }

    @Override
    protected void bindPreference(final ViewHolder<TextPreference> holder, List<Object> payloads) {
        ((TextPreference)holder.getPreference())
                .setBbcode(checked)
                .setRawValue(dismissOnClick)
                .setConstants(extras);
    }

    @NonNull
    @Override
    public TextPreference createPreference() {
        return createPreferenceBuilder().createTextPreference(getKey());
    }

    /**
     * Repeating a name overwrites its earlier value, as Bundle.putInt does; the change reaches the
     * widget at the next full bind.
     */
    public BundlePrefItem putExtra(String name, int value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt(name, value);
        return this;
    }

    public BundlePrefItem setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    public BundlePrefItem setChecked() {
        this.checked = true;
        return this;
    }

    @Override
    public int getType() {
        return typeId;
    }

}
