/*
 * Keeps preset checks keyed by id and, for a given preset, lists the ones that are required but
 * not yet met. The list shows either as a dialog or as a snackbar summary whose action opens that
 * dialog. Tapping an item runs its validate on the activity and then dismisses the dialog.
 * Activity results come back through onValidationResult, which hands them to the check whose id
 * equals the request code. The checks map is shared by these paths and is guarded by synchronizing
 * on it.
 */
package org.lansaza.lib.editor.validate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.R;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.render.Preset;

public class ValidationDialog {
    private static final String logTag = KLog.makeLogTag(ValidationDialog.class);

    private final Context context;
    /**
     * Keyed by getId, so adding a check with an id already present replaces the earlier check.
     */
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, PresetCheck> checks = new HashMap<>();
    /**
     * Holds the last dialog shown, so the item click listener can dismiss it. It stays null until
     * showDialog finds something to show.
     */
    private MaterialDialog dialog;

    public ValidationDialog(Context context) {
        this.context = context;
        // Six checks are registered by default; callers can add more through addCheck.
        addCheck(new PermissionPresetCheck(this.context, Permission.UNREAD));
        addCheck(new PermissionPresetCheck(this.context, Permission.CALENDAR));
        addCheck(new PermissionPresetCheck(this.context, Permission.PHONE_STATE));
        addCheck(new PermissionPresetCheck(this.context, Permission.CALL));
        addCheck(new FitnessPresetCheck(this.context));
        addCheck(new NotificationsPresetCheck(this.context));
    }

    public void showDialog(@NonNull Activity activity, @NonNull Preset preset, boolean isSaving) {
        FastItemAdapter<ValidationItem> adapter = buildAdapter(activity, preset, isSaving);
        // When nothing is missing, no dialog opens and the previous dialog reference is kept.
        if (adapter.getItemCount() != 0) {
            dialog = new MaterialDialog.Builder(activity)
                    .title(R.string.dialog_requirements_title)
                    .negativeText(R.string.action_ignore)
                    .adapter(adapter, null)
                    .show();
        }
    }

    public void showSnackBar(@NonNull Activity activity, @NonNull Preset preset) {
        // isSaving is false here, so checks that are only required when saving, such as
        // UsageStatsCheck, are left out of the snackbar.
        FastItemAdapter<ValidationItem> adapter = buildAdapter(activity, preset, false);
        if (adapter.getItemCount() != 0) {
            View parentLayout = activity.findViewById(R.id.snackbar);
            // The activity layout must contain a view with id snackbar; without it nothing is
            // shown.
            if (parentLayout != null) {
                String[] calls = new String[adapter.getItemCount()];
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    calls[i] = adapter.getItem(i).getPresetCheck().getTitle();
                }
                // For example, missing checks titled Calendar and Phone give "<requirements
                // title>: Calendar, Phone". LENGTH_INDEFINITE keeps the snackbar up until it is
                // dismissed or its action is tapped.
                Snackbar snackbar = Snackbar.make(
                        parentLayout,
                        String.format("%s: %s",
                                activity.getString(R.string.dialog_requirements_title),
                                StringUtils.join(calls, ", ")),
                        Snackbar.LENGTH_INDEFINITE
                );
                // The action rebuilds the list, so checks met in the meantime drop out of the
                // dialog.
                snackbar.setAction(R.string.action_fix_now, view -> showDialog(activity, preset, false));
                snackbar.show();
            }
        }
    }

    public void addCheck(@NonNull PresetCheck check) {
        synchronized (checks) {
            checks.put(check.getId(), check);
        }
    }

    @Nullable
    public KUpdateFlags onValidationResult(int requestCode, int resultCode, Object data) {
        KUpdateFlags updateFlags = null;
        synchronized (checks) {
            if (checks.containsKey(requestCode)) {
                updateFlags = checks.get(requestCode).onResult(context, resultCode, data);
            }
        }
        return updateFlags;
    }

    @NonNull
    private FastItemAdapter<ValidationItem> buildAdapter(@NonNull Activity activity, @NonNull Preset preset, boolean isSaving) {
        FastItemAdapter<ValidationItem> adapter = new FastItemAdapter<>();
        synchronized (checks) {
            // A HashMap is iterated here, so the items follow no fixed order and need not match
            // the order the checks were added.
            for (Map.Entry<Integer,PresetCheck> entry :checks.entrySet()) {
                PresetCheck check = entry.getValue();
                if (check.required(context, preset, isSaving) && !check.check(context)) {
                    adapter.add(new ValidationItem(entry.getValue()));
                }
            }
        }
        // Validation runs before the dialog is dismissed. A failure to dismiss is logged, not
        // thrown. Returning true marks the click as consumed.
        adapter.withOnClickListener((view, adapter1, item, pos) -> {
            item.getPresetCheck().validate(activity);
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    KLog.w(logTag, "Unable to dismiss validation dialog: " + ex.getMessage());
                }
            }
            return true;
        });

        return adapter;
    }

}
