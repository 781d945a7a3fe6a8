/*
 * Builds and runs a dialog that edits one animator keyframe: its position, value, property and
 * ease. The Builder inflates the layout and fills both spinners from enum labels. bind then loads
 * an existing keyframe into the widgets, and build wires the seek bar and the +/- buttons before
 * creating the MaterialDialog. On the positive button, the widget state is written back into the
 * same keyframe object that bind received, and OnActionListener gets that keyframe with the index
 * from bind. In editing mode, a delete button reports only that index.
 */
package org.lansaza.lib.editor.animations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.animator.AnimatorKeyframe;
import org.lansaza.lib.options.AnimationEase;
import org.lansaza.lib.options.AnimatorProperty;
import org.lansaza.lib.utils.EnumHelper;

/**
 * Dialog for adding or editing an animator action
 */
public class AnimatorActionDialog implements MaterialDialog.SingleButtonCallback, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private final OnActionListener listener;
    private final MaterialDialog dialog;
    private final AnimatorKeyframe animator;
    private final int actionIndex;
    private final View view;

    /**
     * The spinner position is used directly as an AnimationEase ordinal, so the adapter entries
     * must keep the order of AnimationEase.values().
     */
    private AnimationEase getSelectedEase() {
        int pos =  ((Spinner)view.findViewById(AppResources.IdRes.edit_ease)).getSelectedItemPosition();
        return AnimationEase.values()[pos];
    }

    /**
     * The seek bar progress is taken as the keyframe position in percent, the same number the
     * label shows.
     */
    private int getSelectedPosition() {
        return ((SeekBar)view.findViewById(AppResources.IdRes.edit_position)).getProgress();
    }

    /**
     * Like the ease spinner, the selected position indexes AnimatorProperty.values() by ordinal.
     */
    private AnimatorProperty getSelectedProperty() {
        int pos =  ((Spinner)view.findViewById(AppResources.IdRes.edit_property)).getSelectedItemPosition();
        return AnimatorProperty.values()[pos];
    }

    /**
     * Parses the value field as a float, so "1.5" gives 1.5f, while empty or non-numeric text such
     * as "abc" prints the stack trace and falls back to 0.
     */
    private float getSelectedValue() {
        try {
            TextView et = view.findViewById(AppResources.IdRes.edit_value);
            return Float.parseFloat(et.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction witch) {
        // Positive writes all four widget values into the bound keyframe in place, so the caller's
        // object is changed even before the listener runs; any other button, such as cancel, does
        // nothing here.
        if (witch == DialogAction.POSITIVE) {
            // bind must have been called before build, because the animator field is dereferenced
            // here.
            animator.setPosition(getSelectedPosition());
            animator.setValue(getSelectedValue());
            animator.setProperty(getSelectedProperty());
            animator.setEase(getSelectedEase());
            if (listener != null) {
                listener.onActionSaved(animator, actionIndex);
            }
        } else if (witch == DialogAction.NEUTRAL) {
            if (listener != null) {
                listener.onActionDeleted(actionIndex);
            }
        }
    }

    /**
     * Shows the dialog
     */
    public void show() {
        dialog.show();
    }

    /**
     * Listener for value changed
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Mirrors the progress as a percent label, for example 40 becomes "40%"; fromUser is not
        // checked, so the +/- buttons update it too.
        TextView tv = view.findViewById(AppResources.IdRes.value_position);
        tv.setText(String.format("%d%%", progress));
    }

    /**
     * Both tracking callbacks are empty; they exist only to satisfy
     * SeekBar.OnSeekBarChangeListener.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar){

    }

    /**
     * Listen for -1 or +1 position change
     */
    @Override
    public void onClick(View view) {
        // The parameter shadows the field, so this.view is the dialog layout and view is the
        // clicked button; SeekBar clamps setProgress to its range, so minus at 0 stays at 0.
        SeekBar bar = this.view.findViewById(AppResources.IdRes.edit_position);
        if (view.getId() == AppResources.IdRes.edit_position_minus) {
            bar.setProgress(bar.getProgress()-1);
        } else if (view.getId() == AppResources.IdRes.edit_position_plus) {
            bar.setProgress(bar.getProgress()+1);
        }
    }

    /**
     * onActionSaved gets the edited keyframe and the index given to bind, which is -1 when a new
     * action is added; onActionDeleted gets that same index.
     */
    public interface OnActionListener {

        /**
         * Called when the action is saved
         */
        void onActionSaved(@NonNull AnimatorKeyframe animator, int position);

        void onActionDeleted(int position);
    }

    private AnimatorActionDialog(Builder builder) {
        this.listener = Builder.getListener(builder);
        this.animator = Builder.getAnimator(builder);
        this.actionIndex = Builder.getActionIndex(builder);
        this.view = Builder.getView(builder);

        SeekBar bar = view.findViewById(AppResources.IdRes.edit_position);
        // The listener is attached only here, after bind has already set the progress, which is
        // why bind writes the position label itself.
        bar.setOnSeekBarChangeListener(this);
        view.findViewById(AppResources.IdRes.edit_position_minus).setOnClickListener(this);
        view.findViewById(AppResources.IdRes.edit_position_plus).setOnClickListener(this);

        // Title and positive label depend on the editing flag, choosing between the edit, save and
        // add strings.
        MaterialDialog.Builder builderDlg = new MaterialDialog.Builder(Builder.getActivity(builder))
                .i1(Builder.isEditing(builder) ? AppResources.StringIds.action_edit : AppResources.StringIds.action_add)
                .customView(view, true)
                .E0(android.R.string.cancel)
                .W0(Builder.isEditing(builder) ? AppResources.StringIds.action_save : AppResources.StringIds.action_add)
                .Q0(this);
        // Only an edited action gets the delete string and the extra registration of this
        // callback, so onActionDeleted cannot fire for a new action.
        if (Builder.isEditing(builder)) {
            builderDlg
                    .L0(AppResources.StringIds.action_delete)
                    .P0(this);
        }
        // The dialog is created once per instance, so each build gives a fresh dialog around the
        // builder's single inflated view.
        this.dialog = builderDlg.m();
    }

    /**
     * The builder for our Animator Action Dialog
     */
    public static class Builder {

        private final Activity activity;
        private final View view;

        /**
         * Defaults to false, so unless setEditing(true) is called the dialog is in add mode with
         * no delete button.
         */
        private boolean editing = false;
        private OnActionListener listener;
        private AnimatorKeyframe animator;
        private int actionIndex;

        @SuppressLint("InflateParams")
        public Builder(@NonNull Activity activity) {
            this.activity = activity;
            // The view is inflated with no parent because it becomes the dialog's custom view; the
            // spinner adapters are set right away so that bind can select by ordinal.
            this.view = LayoutInflater.from(activity)
                     .inflate(AppResources.LayoutIds.kw_dialog_animator_action, null);

            ((Spinner)view.findViewById(AppResources.IdRes.edit_property)).setAdapter(createAdapter(AnimatorProperty.class));
            ((Spinner)view.findViewById(AppResources.IdRes.edit_ease)).setAdapter(createAdapter(AnimationEase.class));
        }

        static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        static AnimatorKeyframe getAnimator(Builder builder) {
            return builder.animator;
        }

        static int getActionIndex(Builder builder) {
            return builder.actionIndex;
        }

        static OnActionListener getListener(Builder builder) {
            return builder.listener;
        }

        static boolean isEditing(Builder builder) {
            return builder.editing;
        }

        static View getView(Builder builder) {
            return builder.view;
        }

        /**
         * Labels come from EnumHelper for the enum's class name, and their order must follow the
         * enum's declaration order for the ordinal mapping to hold.
         */
        private ArrayAdapter<String> createAdapter(Class<? extends Enum> clazz) {
            return new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item,
                EnumHelper.getLabels(activity, clazz.getName()));
        }

        /**
         * Builds the dialog
         */
        public AnimatorActionDialog build() {
            return new AnimatorActionDialog(this);
        }

        /**
         * Bind an animator
         */
        public Builder bind(AnimatorKeyframe anim, int actionIndex) {
            // The keyframe is stored by reference, not copied; saving later mutates this exact
            // object. For example, position 25 and value 1.0f show as "25%" and "1.0".
            this.animator = anim;
            this.actionIndex = actionIndex;
            Spinner mSprPropertySpinner = view.findViewById(AppResources.IdRes.edit_property);
            mSprPropertySpinner.setSelection(animator.getProperty().ordinal());

            Spinner mSprEaseSpinner = view.findViewById(AppResources.IdRes.edit_ease);
            mSprEaseSpinner.setSelection(animator.getEase().ordinal());

            SeekBar positionBar = view.findViewById(AppResources.IdRes.edit_position);
            positionBar.setProgress(animator.getPosition());
            TextView tv = view.findViewById(AppResources.IdRes.value_position);
            tv.setText(String.format("%d%%", animator.getPosition()));

            EditText et = view.findViewById(AppResources.IdRes.edit_value);
            et.setText(Float.toString(animator.getValue()));
            return this;
        }

        /**
         * Sets the action listener
         */
        public Builder setListener(OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Sets whether an existing action is edited, which adds the delete button
         */
        public Builder setEditing(boolean editing) {
            this.editing =  editing;
            return this;
        }

    }
}
