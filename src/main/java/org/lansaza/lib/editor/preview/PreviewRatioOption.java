/*
 * Shows the editor's preview ratio as a toggle whose state comes from EditorPrefs rather than from
 * the inherited flag. A click opens a single-choice dialog of ratio labels with the stored ratio
 * preselected. Picking one writes its enum name to the prefs, asks the callback to refresh the
 * preview, then calls notifyChanged so the icon and listener see the new value.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.options.PreviewRatio;
import org.lansaza.lib.utils.EnumUtils;

public class PreviewRatioOption extends PreviewToggleOption {
    private PreviewOptionsCallbacks callback;

    public PreviewRatioOption(Context context) {
        super(context);
    }

    public PreviewRatioOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewRatioOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The index which selects from values, the enum names built in toggle, so that array must line
     * up with the label list shown in the dialog.
     */
    boolean onRatioSelected(String[] values, MaterialDialog dialog, View itemView, int which,
                                    CharSequence text) {
        EditorPrefs.getInstance(getContext())
                .setPreviewRatio(values[which]);
        if (callback != null) {
            callback.refreshPreview();
        }
        // Runs after the pref write because isChecked and getText re-read the stored ratio.
        notifyChanged();
        return true;
    }

    private PreviewRatio getCurrentValue() {
        return EditorPrefs.getInstance(getContext()).getPreviewRatio();
    }

    @Override
    public String getText() {
        return super.getText() + " " + getCurrentValue().label(getContext());
    }

    @Override
    public boolean isChecked() {
        // Any ratio other than DEFAULT counts as checked, so the on icon marks a non-default
        // preview.
        return getCurrentValue() != PreviewRatio.DEFAULT;
    }

    protected void setOptionsCallbacks(PreviewOptionsCallbacks callback) {
        this.callback = callback;
    }

    @Override
    protected void toggle() {
        // values holds the names written to prefs and items the labels shown; one index picks the
        // same position in both.
        final String[] values = EnumUtils.getNames(PreviewRatio.class.getName());
        final String[] items = EnumUtils.getLabels(getContext(), PreviewRatio.class.getName());

        new MaterialDialog.Builder(getContext())
                .items(items)
                .itemsCallbackSingleChoice(getCurrentValue().ordinal(), (dialog, itemView, which, text) ->
                    onRatioSelected(values, dialog, itemView, which, text)
                ).show();
    }

}
