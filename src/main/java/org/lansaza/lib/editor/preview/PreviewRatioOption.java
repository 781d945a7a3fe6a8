package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.KustomSettings;
import org.lansaza.lib.options.PreviewRatio;
import org.lansaza.lib.utils.EnumOptions;

/**
 * Toggle whose checked state is read from the saved preview ratio setting, not from its own flag.
 * It counts as checked whenever the ratio is not DEFAULT.
 */
public class PreviewRatioOption extends PreviewToggleOption {
    private PreviewCallback callback;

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
     * `which` indexes `values`, which must be in the same order as the labels shown in the dialog.
     */
    private boolean onRatioSelected(String[] values, MaterialDialog dialog, View itemView, int which,
                                    CharSequence text) {
        KustomSettings.getInstance(getContext())
                .setPreviewRatio(values[which]);
        if (callback != null) {
            callback.onPreviewRatioChanged();
        }
        // Runs after the setting is saved, because isChecked() and getText() read the stored
        // value.
        notifyChanged();
        return true;
    }

    private PreviewRatio getCurrentValue() {
        return KustomSettings.getInstance(getContext()).getPreviewRatio();
    }

    @Override
    public String getText() {
        return super.getText() + " " + getCurrentValue().label(getContext());
    }

    @Override
    public boolean isChecked() {
        return getCurrentValue() != PreviewRatio.DEFAULT;
    }

    protected void setOptionsCallbacks(PreviewCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void toggle() {
        final String[] values = EnumOptions.getValues(PreviewRatio.class.getName());
        final String[] items = EnumOptions.getLabels(getContext(), PreviewRatio.class.getName());

        new MaterialDialog.Builder(getContext())
                .items(items)
                .itemsCallbackSingleChoice(getCurrentValue().ordinal(), (dialog, itemView, which, text) ->
                    onRatioSelected(values, dialog, itemView, which, text)
                ).d1();
    }

}
