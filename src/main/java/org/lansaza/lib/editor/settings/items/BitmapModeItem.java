/*
 * Settings row that shows a BitmapPreference in a chosen bitmap mode. The mode is kept on the item
 * and copied onto the preference at each bind, so a call to setBitmapMode takes effect at the next
 * bind.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.BitmapPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.options.BitmapMode;
import org.lansaza.lib.utils.IdGenerator;

public class BitmapModeItem extends BasePrefItem<BitmapModeItem, BitmapPreference> {
    /**
     * Stays BITMAP unless setBitmapMode is called.
     */
    private BitmapMode bitmapMode = BitmapMode.BITMAP;
    private static final int TYPE_ID = IdGenerator.nextId();

    public BitmapModeItem(@NonNull BaseRListPrefFragment baseRListPrefFragment, @NonNull String key) {
        super(baseRListPrefFragment, key);
        // Rows of this kind show a divider and respond to clicks from construction on.
        setDividerVisible(true);
        setClickable(true);
    }

    @Override
    public int getType() {
        return TYPE_ID;
    }

    @Override
    @NonNull
    public BitmapPreference createPreference() {
        return createPreferenceBuilder().createBitmapPreference(getKey());
    }

    @Override
    protected void bindPreference(BasePrefItem.ViewHolder<BitmapPreference> viewHolder, List<Object> list) {
        viewHolder.getPreference().setMode(this.bitmapMode);
    }

    public BitmapModeItem setBitmapMode(BitmapMode bitmapMode) {
        this.bitmapMode = bitmapMode;
        return this;
    }
}
