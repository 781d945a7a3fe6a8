/*
 * Lets the user pick a launcher activity and stores it as the edited value. When the activity is
 * created, a background task loads the MAIN/LAUNCHER activities into this fragment's list, and
 * item clicks are routed back here. A click turns the chosen ResolveInfo into a labeled intent
 * URI, saves it through BaseValueDialog and closes the dialog. onActivityCreated uses the view
 * built in onCreateView.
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

import org.lansaza.lib.KLog;
import org.lansaza.lib.Resources2;
import org.lansaza.lib.utils.ActivityListHelper;

public class ActivityPickerFragment extends BaseValueDialog implements AdapterView.OnItemClickListener {

    private static final String TAG = KLog.getTag(ActivityPickerFragment.class);
    /**
     * One static query intent is used both to load the list and to build the saved URI, so both
     * use the same action and category.
     */
    private static final Intent LAUNCHER_INTENT = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The task fills the list and progress views inside this fragment's root view.
        new ActivityListHelper.ListLoadTask(getEditorActivity(), (ViewGroup) getView()).execute(LAUNCHER_INTENT);
        ((ListView) getView().findViewById(android.R.id.list)).setOnItemClickListener(this);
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
        // The cast needs the adapter to hold ResolveInfo items.
        ResolveInfo ri = (ResolveInfo) a.getAdapter().getItem(position);
        // Saves before dismissing, because dismissDialog pops this fragment off the editor.
        saveValue(ActivityListHelper.buildLabeledIntentUri(getEditorActivity(), LAUNCHER_INTENT, ri, ri.activityInfo));
        dismissDialog();
    }
}
