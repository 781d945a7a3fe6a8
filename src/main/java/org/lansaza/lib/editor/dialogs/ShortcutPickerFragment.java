/*
 * Lets the user pick an app shortcut and stores it as an intent URI. The activities that answer
 * CREATE_SHORTCUT are loaded into this fragment's list. A click builds a labeled intent, keeps its
 * label and starts that activity for a result. When the result is OK, the returned shortcut intent
 * gets the label and may be pinned to its default activity. It is then saved as an intent URI and
 * the dialog is dismissed. The label is kept in instance state so it survives recreation while the
 * shortcut activity is open.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.net.URISyntaxException;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.Resources2;
import org.lansaza.lib.utils.ActivityListHelper;

public class ShortcutPickerFragment extends BaseValueDialog implements AdapterView.OnItemClickListener {

    private static final String TAG = KLog.getTag(ShortcutPickerFragment.class);
    private static final Intent SHORTCUT_INTENT = new Intent("android.intent.action.CREATE_SHORTCUT");
    /**
     * Request code shared by startActivityForResult and the check in onActivityResult.
     */
    private static int REQUEST_PICK_SHORTCUT = 1;

    /**
     * Label of the clicked entry, held until the shortcut activity returns.
     */
    private String label;

    public ShortcutPickerFragment() {
        this.label = "";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("label", label);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new ActivityListHelper.ListLoadTask(getEditorActivity(), (ViewGroup) getView()).execute(SHORTCUT_INTENT);
        ((ListView) getView().findViewById(android.R.id.list)).setOnItemClickListener(this);

        if (savedInstanceState != null) {
            // Restores the label, which is only needed once a result arrives.
            label = savedInstanceState.getString("label");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or foreign result leaves the dialog open.
        if ((requestCode == REQUEST_PICK_SHORTCUT) && (resultCode == Activity.RESULT_OK)) {
            Intent resultIntent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            if (resultIntent != null) {
                // Uses the same extra key that onItemClick reads the label from.
                resultIntent.putExtra("org.lansaza.intent.label", label);
                // For VIEW shortcuts in a service environment, the default activity is set as the
                // explicit component. If resolving fails, the exception is logged and the intent
                // is saved without a component.
                if ("android.intent.action.VIEW".equals(resultIntent.getAction()) && KEnv.getEnvType().isService()) {
                    try {
                        ResolveInfo rInfo = getEditorActivity().getPackageManager().resolveActivity(resultIntent, 0);
                        resultIntent.setComponent(new ComponentName(rInfo.activityInfo.packageName, rInfo.activityInfo.name));
                    } catch (Exception e) {
                        KLog.error(TAG, "Unable to get default resolve info for: " + resultIntent);
                    }
                }
                // Stored in the URI_INTENT_SCHEME form, which Intent.parseUri can read back.
                saveValue(resultIntent.toUri(Intent.URI_INTENT_SCHEME));
            } else {
                KEnv.showToast(getContext(), "Invalid shortcut!");
            }
            // Dismisses after either saving or the invalid-shortcut toast.
            dismissDialog();
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        return inflater.inflate(Resources2.Layout2.kw_fragment_list_with_progress, null);
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long rid) {
        ResolveInfo ri = (ResolveInfo) a.getAdapter().getItem(position);
        try {
            // The helper's URI is parsed back into an Intent so it can be started and its label
            // extra read.
            Intent shortcut = Intent.parseUri(ActivityListHelper.buildLabeledIntentUri(getEditorActivity(), SHORTCUT_INTENT, ri, ri.activityInfo), Intent.URI_INTENT_SCHEME);
            label = shortcut.getStringExtra("org.lansaza.intent.label");
            startActivityForResult(shortcut, REQUEST_PICK_SHORTCUT);
        } catch (URISyntaxException e) {
            // A bad URI only logs. Nothing is started and the label stays unchanged.
            KLog.error(TAG, "Unable to start shortcut picker", e);
        }
    }
}
