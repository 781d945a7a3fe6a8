/*
 * Edits the choice of an icon pack. The stored value is shown as a readable name, and it cannot be
 * cleared. Tapping opens the icon pack picker with the space id and, when it resolves to a local
 * file, the preset archive path.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;

import org.lansaza.lib.KFile;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.utils.FileUtils;
import org.lansaza.lib.utils.StringUtils;

@SuppressLint("ViewConstructor")
public final class IconPackPreference extends BasePreference<IconPackPreference> {

    private final TextView valueView;


    public IconPackPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        this.valueView = findViewById(R.id.value);
    }

    private void showIconPackPicker() {
        Bundle bundle = new Bundle();
        bundle.putString("kustom.extra.SPACE_ID", getKContext().getFileManager().getSpaceId().toString());
        KFile presetFile = getKContext().getFileManager().getArchiveFile();
        if (presetFile != null) {
            // The archive extra is added only when both the archive file and its local resolution
            // are non-null.
            File presetArchive = getKContext().getFileManager().resolveFileSafe(presetFile);
            if (presetArchive != null) {
                bundle.putString("kustom.extra.PRESET_ARCHIVE", presetArchive.getAbsolutePath());
            }
        }
        openEditor("org.lansaza.DIALOG_ICON_PACK_PICKER", bundle);
    }


    @Override
    public boolean isClearable() {
        return false;
    }


    @Override
    protected CharSequence getDisplayValue() {
        String value = getStringValue();
        if (value != null && !value.isEmpty()) {
            if (value.startsWith("iconify://")) {
                Uri uri = Uri.parse(value);
                String name = uri.getQueryParameter("name");
                if (name != null && !name.isEmpty()) {
                    return name;
                }
                return uri.getAuthority();
            }
            // Any other value is treated as a file path. Its base name from FileUtils is passed
            // through capitalizeFirst.
            return StringUtils.capitalizeFirst(FileUtils.getBaseName(value));
        }
        // A null or empty value shows an empty row.
        return "";
    }


    @Override
    public void invalidate() {
        valueView.setText(getDisplayValue());
        super.invalidate();
    }


    @Override
    protected void onValueClick(int buttonId) {
        showIconPackPicker();
    }

}
