/*
 * Lets the user pick an app that offers shortcuts, runs that app's shortcut-creation screen, and
 * stores the returned shortcut as an intent URI string. ListLoadTask fills the list using an
 * ACTION_CREATE_SHORTCUT query. A click builds a labeled intent URI for the entry, parses it back
 * into an Intent, remembers its label extra and starts it for a result. onActivityResult takes
 * EXTRA_SHORTCUT_INTENT, puts the remembered label back on it, and may give a VIEW shortcut an
 * explicit component. It then writes the URI through setValue and dismisses. The label field is
 * saved and restored so it survives recreation between the click and the result.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.net.URISyntaxException;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.ActivityListHelper;

/**
 * Fragment to pick an Activity/Shortcut from the list of apps installed on
 * the system.
 */

public class AppShortcutPickerFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    private static final String logTag = KLog.makeLogTag(AppShortcutPickerFragment.class);
    private static final Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private static int shortcutRequestCode = 1;
    /**
     * Label of the chosen entry, held from onItemClick until the shortcut result arrives; starts
     * empty.
     */
    private String label = "";


    /**
     * {@inheritDoc}
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return container == null ? null :
                inflater.inflate(R.layout.kw_fragment_list_with_progress, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new ActivityListHelper.ListLoadTask(getEditorActivity(), (ViewGroup) getView())
                .execute(shortcutIntent);
        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        // Only a recreated fragment has saved state; on a fresh start label keeps its empty
        // default.
        if (savedInstanceState != null) {
            this.label = savedInstanceState.getString("label");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, the label would be lost if the fragment is recreated while the shortcut
        // app is in front.
        outState.putString("label", this.label);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ResolveInfo resolveInfo = (ResolveInfo) parent.getAdapter().getItem(position);
        try {
            String intentUri = ActivityListHelper.buildLabeledIntentUri(
                    getEditorActivity(),
                    shortcutIntent,
                    resolveInfo,
                    resolveInfo.activityInfo);
            // The built URI is parsed back into an Intent so it can be launched and its label
            // extra read. A URISyntaxException is only logged, and nothing is started.
            Intent intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
            // Read before launching, because the intent returned by the shortcut app is separate
            // and only gets the label in onActivityResult.
            label = intent.getStringExtra("org.lansaza.intent.label");
            startActivityForResult(intent, shortcutRequestCode);
        } catch (URISyntaxException e) {
            KLog.w(logTag, "Unable to start shortcut picker", e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with another request code, or that are not RESULT_OK, are ignored and the picker
        // stays open.
        if (requestCode == shortcutRequestCode && resultCode == Activity.RESULT_OK) {
            Intent shortcutIntent = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            shortcutIntent.putExtra("org.lansaza.intent.label", label);
            // Only for VIEW shortcuts when the env type is a service: the intent is resolved and
            // pinned to that activity's package and class. Any exception during resolution is
            // logged at info level, and the intent is stored without a component.
            if (Intent.ACTION_VIEW.equals(shortcutIntent.getAction()) && KEnv.getEnvType().isService()) {
                try {
                    ResolveInfo resolveInfo = getEditorActivity().getPackageManager().resolveActivity(shortcutIntent, 0);
                    shortcutIntent.setComponent(new ComponentName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name
                    ));
                } catch (Exception e) {
                    KLog.i(logTag, "Unable to get default resolve info for: " + shortcutIntent);
                }
            }
            // Stored in intent-scheme URI form, the same form the other pickers produce.
            setValue(shortcutIntent.toUri(Intent.URI_INTENT_SCHEME));
            dismiss();
        }
    }

}
