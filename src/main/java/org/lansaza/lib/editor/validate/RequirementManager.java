/*
 * Keeps the app's requirements in a map keyed by request code, routes activity and permission
 * results to the matching requirement, and shows the unmet ones to the user. buildRequirementList
 * gathers every requirement that isRequired for a preset but not isSatisfied. showSnackbar names
 * them in a snackbar whose action opens showDialog, and tapping an entry in that dialog calls
 * request and dismisses the dialog. All access to the map is synchronized on it.
 */
package org.lansaza.lib.editor.validate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.t_2;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.ContentFlags;
import org.lansaza.lib.KLog;
import org.lansaza.lib.permission.AppPermission;
import org.lansaza.lib.render.Preset;

import v4.b_2;

public class RequirementManager {

    private static final String logTag = KLog.tagOf(RequirementManager.class);
    private final Context context;
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, Requirement> requirements = new HashMap<>();
    /**
     * Set by showDialog so a click handler can dismiss the dialog that is showing; it keeps the
     * last dialog built.
     */
    private MaterialDialog dialog;

    public RequirementManager(Context context) {
        this.context = context;
        // Only these requirements are registered by default; others such as DeviceAdminRequirement
        // must be added with addRequirement.
        addRequirement(new PermissionRequirement(context, AppPermission.contactsPermission));
        addRequirement(new PermissionRequirement(context, AppPermission.calendarPermission));
        addRequirement(new PermissionRequirement(context, AppPermission.cameraPermission));
        addRequirement(new PermissionRequirement(context, AppPermission.phoneCallPermission));
        addRequirement(new PermissionRequirement(context, AppPermission.bodySensorsPermission));
        addRequirement(new FitnessRequirement(context));
        addRequirement(new NotificationRequirement(context));
        addRequirement(new BatteryOptimizationRequirement(context));
    }

    public void addRequirement(@NonNull Requirement requirement) {
        synchronized (requirements) {
            requirements.put(requirement.getRequestCode(), requirement);
        }
    }

    @Nullable
    public ContentFlags handleResult(int requestCode, int resultCode, Object data) {
        synchronized (requirements) {
            if (requirements.containsKey(requestCode)) {
                // The requirement's handleResult runs while the lock is held, so addRequirement
                // from another thread waits for it.
                return requirements.get(requestCode).handleResult(context, resultCode, data);
            }
        }
        return null;
    }

    @NonNull
    private b_2<ValidationItem> buildRequirementList(@NonNull final Activity activity, @NonNull final Preset preset, boolean outOnClick) {
        b_2<ValidationItem> adapter = new b_2<>();
        synchronized (requirements) {
            for (Map.Entry<Integer, Requirement> entry : requirements.entrySet()) {
                Requirement req = entry.getValue();
                // A requirement is listed only when it applies to this preset and is not yet met,
                // so met or irrelevant ones never appear.
                if (req.isRequired(activity, preset, outOnClick) && !req.isSatisfied(context)) {
                    adapter.A1(new ValidationItem(entry.getValue()));
                }
            }
        }
        adapter.l1((v, fastAdapterItem, item, position) -> onRequirementClicked(activity, v, fastAdapterItem, item, position));
        return adapter;
    }

    private boolean onRequirementClicked(Activity activity, final View v, final com.mikepenz.fastadapter.d_2 fastAdapterITem, final ValidationItem validationItem, final int index) {
        // The request starts before the dialog is dismissed; an exception from dismissing is
        // logged and does not undo the request.
        validationItem.getModel().request(activity);
        MaterialDialog current = dialog;
        if (current != null) {
            try {
                current.dismiss();
            } catch (Exception e) {
                KLog.warn(logTag, "Unable to dismiss validation dialog: " + e.getMessage());
            }
        }
        // Returning true tells the click listener the click was handled.
        return true;
    }

    public void showDialog(@NonNull final Activity activity, @NonNull final Preset preset, boolean outOnClick) {
        b_2 adapter = buildRequirementList(activity, preset, outOnClick);
        // With nothing unmet, no dialog is built and the dialog field keeps its previous value.
        if (adapter.i() == 0) {
            return;
        }
        dialog = new MaterialDialog.Builder(activity)
                .i1(AppResources.StringIds.dialog_requirements_title)
                .E0(AppResources.StringIds.action_ignore)
                .a(adapter, null)
                .d1();
    }

    public void showSnackbar(@NonNull final Activity activity, @NonNull final Preset preset) {
        // outOnClick is false here, so requirements that only apply on click are never named in
        // the snackbar.
        b_2 adapter = buildRequirementList(activity, preset, false);
        if (adapter.i() == 0) {
            return;
        }
        View v = activity.findViewById(AppResources.ViewIds.snackbar);

        // If the activity has no snackbar view, nothing is shown.
        if (v != null) {
            String[] names = new String[adapter.i()];
            for (int i = 0; i < adapter.i(); i++) {
                names[i] = ((ValidationItem) adapter.l0(i)).getModel().getTitle();
            }
            // The text is the requirements dialog title, a colon, then the titles joined with ", "
            // by t_2.g1, e.g. two unmet items titled A and B give "<title>: A, B".
            Snackbar snack = Snackbar.make(v,
                    String.format("%s: %s",
                            activity.getString(AppResources.StringIds.dialog_requirements_title),
                            t_2.g1(names, ", ")),
                    Snackbar.LENGTH_INDEFINITE);
            snack.setAction(AppResources.StringIds.action_fix_now, (view) -> onFixClicked(activity, preset, view));
            snack.f0();
        }
    }

    private void onFixClicked(Activity activity, Preset preset, View view) {
        // The dialog is rebuilt from current state, so anything met since the snackbar appeared is
        // left out.
        showDialog(activity, preset, false);
    }
}
