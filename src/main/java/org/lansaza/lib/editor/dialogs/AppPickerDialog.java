/*
 * Lets the user pick an installed launchable app and saves its launch URI for the bound
 * preference. After the activity is created, a list task fills the flat list with ResolveInfo
 * items answering the launcher intent. A tap turns the item and its own activityInfo into a URI,
 * stores it through saveValue and pops the editor.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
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
import org.lansaza.lib.utils.AppChooserUtils;

public class AppPickerDialog extends BaseEditorDialog implements AdapterView.OnItemClickListener {

    private static final String TAG = KLog.tagFor(AppPickerDialog.class);
    private static final Intent LAUNCHER_INTENT = new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The same LAUNCHER_INTENT drives both the query here and the URI built in onItemClick, so
        // the saved URI carries the action and category the app was found by.
        new AppChooserUtils.ListLoadTask(getEditorActivity(), (ViewGroup) getView()).execute(LAUNCHER_INTENT);
        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are cast to ResolveInfo because ListLoadTask is what fills this list.
        ResolveInfo info = (ResolveInfo) parent.getAdapter().getItem(position);
        String launchUri = AppChooserUtils.toLaunchUri(getEditorActivity(), LAUNCHER_INTENT, info, info.activityInfo);
        saveValue(launchUri);
        finishEditing();
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is created, and getView() in onActivityCreated then has
        // nothing to search.
        if (container == null) {
            return null;
        }

        return inflater.inflate(AppResources.LayoutIds.kw_fragment_list_with_progress, null);
    }
}
