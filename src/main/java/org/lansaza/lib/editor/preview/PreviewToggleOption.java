/*
 * A base toolbar toggle drawn as one of two icons, set up from the PreviewToggleOption styled
 * attributes: on and off labels, a key, and icon names. A click calls toggle, which flips the flag
 * through setChecked. setChecked acts only on a real change and then calls notifyChanged, which
 * swaps the icon and reports the state to the listener. Subclasses may replace isChecked and
 * toggle and call notifyChanged themselves, because getText and updateIcon read the state through
 * isChecked.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mikepenz.iconics.IconicsDrawable;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.utils.IconUtils;
import org.lansaza.lib.utils.ThemeUtils;

public class PreviewToggleOption extends AppCompatImageView {

    public interface OnToggleChangedListener {
        /**
         * Receives the value of isChecked each time notifyChanged runs.
         */
        void onToggleChanged(PreviewToggleOption v, boolean checked);
    }

    private OnToggleChangedListener listener;

    private boolean checked = false;

    private String optionKey;

    private String textOn;
    private String textOff;

    private IconicsDrawable iconOn;
    private IconicsDrawable iconOff;

    public PreviewToggleOption(Context context) {
        this(context, null);
    }

    public PreviewToggleOption(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewToggleOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setClickable(true);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppResources.StyleableRes.PreviewToggleOption,
                0, 0);
        try {
            textOn = a.getString(AppResources.StyleableRes.PreviewToggleOption_optionTextOn);
            textOff = a.getString(AppResources.StyleableRes.PreviewToggleOption_optionTextOff);
            optionKey = a.getString(AppResources.StyleableRes.PreviewToggleOption_optionKey);

            iconOn = IconUtils.getIconByName(a.getString(AppResources.StyleableRes.PreviewToggleOption_optionIconOn),
                    getContext(),
                    android.R.attr.textColorPrimaryInverse);
            // Icons are tinted with fixed theme colors: the primary color for on and the secondary
            // color for off.
            iconOn.color(ThemeUtils.getColor(getContext(), AppResources.ColorRes.kustom_light_primary_text_inverted));

            iconOff = IconUtils.getIconByName(a.getString(AppResources.StyleableRes.PreviewToggleOption_optionIconOff),
                    getContext(),
                    android.R.attr.textColorSecondaryInverse);
            iconOff.color(ThemeUtils.getColor(getContext(), AppResources.ColorRes.kustom_light_secondary_text_inverted));
        } finally {
            // The TypedArray is recycled in finally so it is released even if an icon lookup
            // throws.
            a.recycle();
        }

        // isChecked can be overridden, so a subclass's version already runs here, before that
        // subclass's constructor body.
        updateIcon();
    }

    private void updateIcon() {
        // A null on icon falls back to the off icon; if both are null, the current drawable stays.
        if (isChecked() && iconOn != null) {
            setImageDrawable(iconOn);
        } else if (iconOff != null) {
            setImageDrawable(iconOff);
        }
    }

    protected void toggle() {
        setChecked(!checked);
    }

    protected void notifyChanged() {
        updateIcon();
        if (listener != null) {
            listener.onToggleChanged(this, isChecked());
        }
    }

    public String getKey() {
        return optionKey;
    }

    public String getText() {
        return isChecked() ? textOn : textOff;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        // Equal values are ignored, so the listener is not called twice for the same state.
        if (this.checked != checked) {
            this.checked = checked;
            notifyChanged();
        }
    }

    public void setOnToggleChangedListener(OnToggleChangedListener listener) {
        this.listener = listener;
    }

}
