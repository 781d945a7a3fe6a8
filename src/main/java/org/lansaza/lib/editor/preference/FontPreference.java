/*
 * Edits a font setting. The row shows a readable name derived from the stored file path. Tapping
 * it opens the font picker with the current space id, the local path of the preset archive when it
 * resolves, and a sample text. The sample comes from evaluating this module's text_expression
 * formula through an ExpressionTemplate kept for the life of the preference. Any failure while
 * building the sample is logged, and the picker still opens without one.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;

import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.utils.FileUtils;

@SuppressLint("ViewConstructor")
public final class FontPreference extends BasePreference<FontPreference> {

    private final TextView valueView;
    private final ExpressionTemplate expressionParser;

    public FontPreference(@NonNull BasePrefFragment fragment, String key) {
        super(fragment, key);
        this.valueView = findViewById(R.id.value);
        this.expressionParser = new ExpressionTemplate(getKContext());
    }


    @Override
    public boolean isClearable() {
        return true;
    }

    @Override
    protected CharSequence getDisplayValue() {
        return FileUtils.getReadableName(getStringValue());
    }

    @Override
    public void invalidate() {
        valueView.setText(getDisplayValue());
        super.invalidate();
    }

    @Override
    protected void onValueClick(int buttonId) {
        Bundle bundle = new Bundle();
        // The space id is always sent, whatever the state of the preset archive.
        bundle.putString("kustom.extra.SPACE_ID", getKContext().getFileManager().getSpaceId().toString());

        KFile presetFile = getKContext().getFileManager().getArchiveFile();
        // The archive path is added only when the preset has an archive file and that file
        // resolves to a local File. Either null skips the extra.
        if (presetFile != null) {
            File presetArchive = getKContext().getFileManager().resolveFileSafe(presetFile);
            if (presetArchive != null) {
                bundle.putString("kustom.extra.PRESET_ARCHIVE", presetArchive.getAbsolutePath());
            }
        }

        // Use the evaluated text of this module as the sample shown in the picker
        try {
            String textFormula = resolveString("text_expression");
            // An empty formula is not evaluated, and an empty result adds no sample extra.
            if (textFormula != null && textFormula.length() > 0) {
                expressionParser.setText(textFormula);
                String sample = expressionParser.evaluate();
                if (sample != null && sample.length() > 0) {
                    bundle.putString("kustom.extra.FONT_PICKER_SAMPLE_TEXT", sample);
                }
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so a bad formula never blocks the picker from
            // opening below.
            KLog.warnWithError("FontListPreference", "Unable to create preview", e);
        }
        openEditor("org.lansaza.DIALOG_FONT_PICKER", bundle);
    }

    @Override
    protected void onGlobalClick() {
        showGlobalPicker(GlobalType.FONT);
    }
}
