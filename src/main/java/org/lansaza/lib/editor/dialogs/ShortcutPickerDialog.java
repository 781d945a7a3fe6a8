/*
 * Lets the user pick an app that offers shortcuts, runs its shortcut-creation activity and saves
 * the returned intent as an intent-scheme URI. A list task loads activities answering
 * ACTION_CREATE_SHORTCUT. A tap builds that entry's launch URI, keeps its label extra and starts
 * it for a result. The label is held in a field across that round trip and kept in the instance
 * state so it survives recreation. onActivityResult attaches the label, may pin the intent to a
 * component, saves it and closes the editor.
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

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.utils.AppChooserUtils;

import java.net.URISyntaxException;

public class ShortcutPickerDialog extends BaseEditorDialog implements AdapterView.OnItemClickListener {

    private static final String TAG = KLog.tagFor(ShortcutPickerDialog.class);
    private static final Intent SHORTCUT_INTENT = new Intent(Intent.ACTION_CREATE_SHORTCUT);
    /**
     * Request code for the shortcut activity; onActivityResult acts only on results carrying it.
     */
    private static int REQUEST_SHORTCUT = 1;

    /**
     * Label read from the picked entry, held until the result arrives and then written into the
     * shortcut intent.
     */
    private String shortcutLabel = "";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("label", shortcutLabel);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        new AppChooserUtils.ListLoadTask(getEditorActivity(), (ViewGroup) getView()).execute(SHORTCUT_INTENT);
        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        if (savedInstanceState != null) {
            // Restores the label when the fragment is recreated while the shortcut activity is in
            // front.
            shortcutLabel = savedInstanceState.getString("label");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results and other request codes leave the dialog open.
        if (requestCode == REQUEST_SHORTCUT && resultCode == Activity.RESULT_OK) {
            // Data is assumed non-null on RESULT_OK; the shortcut intent is read from the standard
            // shortcut extra.
            Intent shortcut = data.getParcelableExtra("android.intent.extra.shortcut.INTENT");
            if (shortcut != null) {
                shortcut.putExtra("org.lansaza.intent.label", shortcutLabel);
                // In a service environment a VIEW intent is resolved to its default handler and
                // made explicit; if resolution fails, for example resolveActivity returning null,
                // the error is logged and the implicit intent is kept.
                if (Intent.ACTION_VIEW.equals(shortcut.getAction()) && KustomAppUtils.getEnvType().isService()) {
                    try {
                        ResolveInfo info = getEditorActivity().getPackageManager().resolveActivity(shortcut, 0);
                        shortcut.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    } catch (Exception e) {
                        KLog.info(TAG, "Unable to get default resolve info for: " + shortcut);
                    }
                }
                // The intent scheme keeps extras, so the label added above is part of the saved
                // URI.
                saveValue(shortcut.toUri(Intent.URI_INTENT_SCHEME));
            } else {
                // A result without a shortcut intent only shows a toast; the editor closes in
                // either case.
                KustomAppUtils.showToastAsync(getContext(), "Invalid shortcut!");
            }
            finishEditing();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo info = (ResolveInfo) parent.getAdapter().getItem(position);
        try {
            String launchUri = AppChooserUtils.toLaunchUri(getEditorActivity(), SHORTCUT_INTENT, info, info.activityInfo);
            // The launch URI is parsed back into an Intent so it can be started and its label
            // read; a malformed URI is logged and nothing starts.
            Intent shortcut = Intent.parseUri(launchUri, Intent.URI_INTENT_SCHEME);
            shortcutLabel = shortcut.getStringExtra("org.lansaza.intent.label");
            startActivityForResult(shortcut, REQUEST_SHORTCUT);
        } catch (URISyntaxException e) {
            KLog.warnWithError(TAG, "Unable to start shortcut picker", e);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        return inflater.inflate(AppResources.LayoutIds.kw_fragment_list_with_progress, null);
    }
}
