/*
 * Edits an icon setting. It shows the stored icon name in readable form and opens the icon picker,
 * pointed at the set named by this module's icon_set setting. A set given as a KFile string is
 * resolved to a local file and passed as a file URI, with an id taken from its file name. If that
 * file cannot be resolved, an error dialog is shown and the picker still opens without pack
 * extras. Any other icon_set value is passed straight through as the pack id.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;

import org.lansaza.lib.KFile;
import org.lansaza.lib.R;
import org.lansaza.lib.dialogs.AlertDialogHelper;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.utils.StringUtils;

@SuppressLint("ViewConstructor")
public final class IconPreference extends BasePreference<IconPreference> {

    private final TextView valueView;

    private String iconSet;

    public IconPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        this.valueView = findViewById(R.id.value);
    }

    private void showIconPicker() {
        Bundle bundle = new Bundle();
        String iconSetRaw = resolveString("icon_set");
        if (KFile.isKfileString(iconSetRaw)) {
            KFile iconSetFile = new KFile.Builder(iconSetRaw).build();
            File file = getKContext().getFileManager().resolveFileSafe(iconSetFile);
            if (file == null) {
                AlertDialogHelper.INSTANCE.showDialog(getContext(), R.string.error, R.string.error_invalid_set, false, null);
            } else {
                // Pack id is the file name without folder and extension
                String iconSetFixedName = iconSetRaw.substring(iconSetRaw.lastIndexOf('/') + 1, iconSetRaw.lastIndexOf('.'));
                // The resolved File is passed as a URI string rather than a plain path.
                bundle.putString("org.lansaza.extra.ICON_PICKER_PACK_FILE", file.toURI().toString());
                bundle.putString("org.lansaza.extra.ICON_PICKER_PACK_ID", iconSetFixedName);
            }
        } else {
            bundle.putString("org.lansaza.extra.ICON_PICKER_PACK_ID", iconSetRaw);
        }
        // The picker opens in every branch, including after the error dialog.
        openEditor("org.lansaza.DIALOG_ICON_PICKER", bundle);
    }

    @Override
    protected boolean isValueEditable() {
        return true;
    }

    @Override
    public boolean isClearable() {
        return false;
    }

    /**
     * Refreshes the row right after storing the set name.
     */
    public IconPreference setIconSet(String iconSet) {
        this.iconSet = iconSet;
        invalidate();
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        String iconName = getStringValue();
        // Everything from the first # onward is dropped, then underscores and hyphens become
        // spaces. For example, weather_sunny-day#2 becomes weather sunny day before it goes
        // through capitalizeFirst.
        int varIdx = iconName.contains("#") ? iconName.indexOf('#') : iconName.length();
        iconName = iconName
                .substring(0, varIdx)
                .replace('_', ' ')
                .replace('-', ' ');
        // A value whose text before # is empty, such as #2, shows an empty row.
        if (TextUtils.isEmpty(iconName)) {
            return "";
        } else {
            return StringUtils.capitalizeFirst(iconName);
        }
    }

    @Override
    protected String getFormulaTip() {
        return getResources().getString(R.string.editor_settings_fonticon_formula_tip);
    }

    @Override
    public void invalidate() {
        valueView.setText(getDisplayValue());
        super.invalidate();
    }


    @Override
    protected void onValueClick(int buttonId) {
        showIconPicker();
    }

}
