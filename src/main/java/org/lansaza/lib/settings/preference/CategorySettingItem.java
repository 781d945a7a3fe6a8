/*
 * A non-editable header row in the settings list, drawn with its own layout and view type.
 */
package org.lansaza.lib.settings.preference;

import android.content.Context;
import androidx.annotation.NonNull;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.IdGenerator;

public class CategorySettingItem extends SettingItem {

    /**
     * Assigned once when the class loads, so every category row reports the same view type.
     */
    private static final int typeId = IdGenerator.nextId();

    public CategorySettingItem() {
        super("Category");
    }

    @Override
    public int getType() {
        return typeId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.kw_setting_category;
    }

    /**
     * Final and true, so clicks are consumed and subclasses cannot make headers act.
     */
    @Override
    public final boolean onClick(@NonNull Context context) {
        return true;
    }
}
