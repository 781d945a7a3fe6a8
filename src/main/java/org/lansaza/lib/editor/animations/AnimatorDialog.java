/*
 * Shows a Material dialog form for creating or editing one animator keyframe and reports the
 * result through AnimatorDialogCallback. Builder inflates the layout and fills the property and
 * ease spinners from their enums. Its setAnimatorAction preloads the keyframe's values into the
 * form. build then hands the filled view to the private constructor, which attaches the seek bar
 * and step-button listeners and creates the dialog. On Save the form is read back into the same
 * keyframe object, while Delete, shown only in edit mode, reports just the position.
 */
package org.lansaza.lib.editor.animations;

import android.annotation.SuppressLint;
import android.app.Activity;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.R;
import org.lansaza.lib.animator.AnimatorKeyframe;
import org.lansaza.lib.options.AnimationEase;
import org.lansaza.lib.options.AnimatorProperty;
import org.lansaza.lib.utils.EnumHelper;

/**
 * Dialog that adds or edits one AnimatorKeyframe. The Builder inflates and fills the form, so the
 * constructor only wires listeners and buttons.
 */
public class AnimatorDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MaterialDialog.SingleButtonCallback {

    private final MaterialDialog dialog;
    private final AnimatorDialogCallback callback;
    /**
     * List index handed back unchanged with either callback; the editor fragment passes -1 for a
     * keyframe that is not yet in the list.
     */
    private final int position;
    private final View view;

    /**
     * Keyframe that Save overwrites in place. It stays null unless setAnimatorAction was called on
     * the Builder, so Save depends on that call having happened before build.
     */
    private final AnimatorKeyframe action;

    private AnimatorDialog(Builder builder) {
        callback = builder.callback;
        action = builder.action;
        position = builder.position;
        view = builder.view;

        ((SeekBar) view.findViewById(R.id.edit_position)).setOnSeekBarChangeListener(this);
        view.findViewById(R.id.edit_position_minus).setOnClickListener(this);
        view.findViewById(R.id.edit_position_plus).setOnClickListener(this);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(builder.activity)
                .title(builder.edit ? R.string.action_edit : R.string.action_add)
                .customView(view, true)
                .negativeText(android.R.string.cancel)
                .positiveText(builder.edit ? R.string.action_save : R.string.action_add)
                .onPositive(this);

        // Only edit mode gets a neutral Delete button, so onAnimatorActionDeleted is reached only
        // for keyframes that already have a list position.
        if (builder.edit) {
            dialogBuilder.neutralText(R.string.action_delete).onNeutral(this);
        }

        dialog = dialogBuilder.build();
    }


    public void show() {
        dialog.show();
    }


    /**
     * Save writes the form values into the same AnimatorKeyframe instance that was handed to the
     * Builder. The callback then gets that action and the position given at build time.
     */
    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            action.setPosition(getPosition());
            action.setValue(readValue());
            action.setProperty(getProperty());
            action.setEase(getEase());
            if (callback != null) {
                callback.onAnimatorActionChanged(action, position);
            }
        } else if (which == DialogAction.NEUTRAL && callback != null) {
            callback.onAnimatorActionDeleted(position);
        }
    }

    @Override
    public void onClick(View v) {
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.edit_position);
        // setProgress clamps to the bar's range, so minus at 0 or plus at the maximum leaves the
        // value unchanged. A real change still fires onProgressChanged, which refreshes the
        // percentage label.
        if (v.getId() == R.id.edit_position_minus) {
            seekBar.setProgress(seekBar.getProgress() - 1);
        } else if (v.getId() == R.id.edit_position_plus) {
            seekBar.setProgress(seekBar.getProgress() + 1);
        }
    }

    /**
     * Fires for both drags and programmatic changes, including the step buttons; progress 25 is
     * shown as "25%".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ((TextView) view.findViewById(R.id.value_position)).setText(String.format("%d%%", progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Parses the value field as a float: "1.5" gives 1.5, while text that does not parse, such as
     * an empty field or "abc", prints the stack trace and gives 0.
     */
    private float readValue() {
        float value = 0;
        try {
            TextView value_edit = (TextView) view.findViewById(R.id.edit_value);
            value = Float.parseFloat(value_edit.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    private int getPosition() {
        return ((SeekBar)view.findViewById(R.id.edit_position)).getProgress();
    }

    /**
     * The spinner index is used directly as the enum ordinal. This relies on EnumHelper listing
     * entries in declaration order, the same mapping setAnimatorAction uses when it selects by
     * ordinal().
     */
    private AnimationEase getEase() {
        Spinner spinner = (Spinner) view.findViewById(R.id.edit_ease);
        return AnimationEase.values()[spinner.getSelectedItemPosition()];
    }

    private AnimatorProperty getProperty() {
        Spinner spinner = (Spinner) view.findViewById(R.id.edit_property);
        return AnimatorProperty.values()[spinner.getSelectedItemPosition()];
    }

    /**
     * Receives dialog results; position is exactly the value given to setAnimatorAction, and it is
     * not adjusted for any list changes made in between.
     */
    public interface AnimatorDialogCallback {

        void onAnimatorActionChanged(@NonNull final AnimatorKeyframe action, final int position);

        void onAnimatorActionDeleted(final int position);

    }

    public static class Builder {
        private final Activity activity;
        private final View view;
        private AnimatorDialogCallback callback;
        private boolean edit =  false;
        private AnimatorKeyframe action;
        private int position;

        /**
         * Inflated with no parent because the view later becomes the dialog's custom view. Both
         * spinner adapters are set here so that setAnimatorAction can then select items by
         * ordinal.
         */
        @SuppressLint("InflateParams")
        public Builder(@NonNull Activity activity) {
            this.activity = activity;

            LayoutInflater li = LayoutInflater.from(activity);
            view = li.inflate(R.layout.kw_dialog_animator_action, null);

            View property = view.findViewById(R.id.edit_property);
            ((Spinner) property).setAdapter(createAdapter(AnimatorProperty.class));

            View ease = view.findViewById(R.id.edit_ease);
            ((Spinner) ease).setAdapter(createAdapter(AnimationEase.class));

        }

        /**
         * Preloads every form field from the keyframe and keeps the object so that Save writes
         * back into it. The position label is set by hand because the seek bar listener is only
         * attached in build.
         */
        public Builder setAnimatorAction(final AnimatorKeyframe action, final int position) {
            this.action = action;
            this.position = position;

            ((Spinner) view.findViewById(R.id.edit_property)).setSelection(action.getProperty().ordinal());
            ((Spinner) view.findViewById(R.id.edit_ease)).setSelection(action.getEase().ordinal());

            ((SeekBar)view.findViewById(R.id.edit_position)).setProgress(action.getPosition());
            ((TextView) view.findViewById(R.id.value_position)).setText(String.format("%d%%", action.getPosition()));

            ((EditText) view.findViewById(R.id.edit_value)).setText(Float.toString(action.getValue()));
            return this;
        }

        public Builder setDialogCallback(AnimatorDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * true switches the title and positive button to edit wording and adds the Delete button.
         */
        public Builder setEdit(boolean edit) {
            this.edit = edit;
            return this;
        }

        /**
         * Spinner labels come from EnumHelper, keyed by the enum's fully qualified class name.
         */
        private ArrayAdapter<String> createAdapter(Class<? extends Enum> enumerator) {
            return new ArrayAdapter<>(
                    activity,
                    android.R.layout.simple_spinner_dropdown_item,
                    EnumHelper.getEntries(activity, enumerator.getName()));

        }


        public AnimatorDialog build() {
            return new AnimatorDialog(this);
        }

    }
}
