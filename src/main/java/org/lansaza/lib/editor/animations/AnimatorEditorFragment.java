/*
 * Edits a list of animator keyframes stored as a JSON array string and shows them as rows grouped
 * under position headers. loadActions parses the stored value into AnimatorEntry rows once the
 * activity is created. The Add menu item and row clicks open AnimatorDialog, whose callbacks
 * replace, append or remove rows and then re-sort the list and recompute headers. Save serialises
 * every row's keyframe back into a JSON array with the shared Gson instance, stores it through
 * setValue and closes the dialog.
 */
package org.lansaza.lib.editor.animations;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.animator.AnimatorKeyframe;
import org.lansaza.lib.editor.dialogs.ListDialogFragment;
import org.lansaza.lib.utils.MenuBuilder;

public class AnimatorEditorFragment extends ListDialogFragment<AnimatorEntry>
    implements AnimatorDialog.AnimatorDialogCallback{

    private static final String logTag = KLog.makeLogTag(AnimatorEditorFragment.class);
    /**
     * Template for the next Add. It holds the keyframe most recently saved from the dialog, so a
     * new keyframe starts from the previous one's settings; before any save it is a default
     * keyframe.
     */
    private AnimatorKeyframe lastAction = new AnimatorKeyframe();


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadActions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuBuilder mb = new MenuBuilder(getEditorActivity(), menu);
        mb.addIconItem(R.id.action_add, R.string.action_add, CommunityMaterial.Icon2.cmd_plus);
        mb.addIconItem(R.id.action_save, R.string.action_save, CommunityMaterial.Icon.cmd_check);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // Position -1 marks a new keyframe, which onAnimatorActionChanged appends instead of
            // replacing a row.
            AnimatorKeyframe action = new AnimatorKeyframe(lastAction);
            new AnimatorDialog.Builder(getEditorActivity())
                .setDialogCallback(this)
                .setAnimatorAction(action, -1)
                .build()
                .show();
            return true;
        } else if (item.getItemId() == R.id.action_save) {
            // Rows are serialised in adapter order, which updateHeaders keeps sorted by position
            // after each change. With no adapter an empty array is stored.
            JsonArray array = new JsonArray();
            if (getAdapter() != null) {
                for(int i = 0; i < getAdapter().getAdapterItemCount(); i++) {
                    array.add(KEnv.getGson().toJsonTree(getAdapter().getAdapterItem(i).getAction()));
                }
            }
            setValue(array);
            dismiss();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onAnimatorActionChanged(@NonNull AnimatorKeyframe animatorAction, int position) {
        // On edit the keyframe is the same object already held by the row at position, and the row
        // is rebuilt around it. Out-of-range positions such as -1 append a new row. The whole list
        // is then copied, sorted and rebound through setItems, so the header flags match the new
        // order.
        lastAction = animatorAction;
        if (getAdapter() != null) {
            int count = getAdapter().getAdapterItemCount();
            AnimatorEntry entry = new AnimatorEntry(animatorAction);
            if ((position >= 0) && (position < count)) {
                getAdapter().set(position, entry);
            } else {
                getAdapter().add(entry);
            }
            List<AnimatorEntry> items = new LinkedList<>();
            items.addAll(getAdapter().getAdapterItems());
            updateHeaders(items);
            setItems(items);
            onAdapterSizeChanged();
        }
    }

    @Override
    public void onAnimatorActionDeleted(int position) {
        if (getAdapter() != null) {
            List<AnimatorEntry> items = new LinkedList<>();
            items.addAll(getAdapter().getAdapterItems());
            items.remove(position);
            updateHeaders(items);
            setItems(items);
            onAdapterSizeChanged();
        }
    }


    @Nullable
    @Override
    protected String getHelpUri() {
        return "http://widgets.example/help/animator";
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getEditorActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return mLayoutManager;
    }

    @Override
    protected int getEmptyListText() {
        return R.string.dialog_animator_empty_list;
    }

    @Override
    protected boolean hasSearchSupport() {
            return false;
        }

    @Override
    protected String getPrefsPrefix() {
        return "animator_actions";
    }

    /**
     * Opens the dialog in edit mode on the row's own keyframe, so Save changes that object in
     * place.
     */
    @Override
    public boolean onClick(View v, IAdapter<AnimatorEntry> adapter, AnimatorEntry item, int position) {
        new AnimatorDialog.Builder(getEditorActivity())
                .setDialogCallback(this)
                .setAnimatorAction(item.getAction(),position)
                .setEdit(true)
                .build()
                .show();
        return true;
    }

    @Override
    public boolean onLongClick(View v, IAdapter<AnimatorEntry> adapter, AnimatorEntry item, int position) {
        // Returning false leaves the long click unhandled.
        return false;
    }

    /**
     * Sorts by keyframe position and flags the first row of each run of equal positions.
     * Collections.sort is stable, so rows that share a position keep their relative order.
     * Example: positions 50, 0, 0 sort to 0, 0, 50 and get headers true, false, true.
     */
    private void updateHeaders(@NonNull List<AnimatorEntry> items) {
        Collections.sort(items);
        AnimatorKeyframe lastAction = null;
        for (int i = 0; i < items.size(); i++) {
            AnimatorEntry entry = items.get(i);
            entry.setShouldShowPositionHeader(
                    (lastAction == null)
                    || (lastAction.getPosition() != entry.getAction().getPosition()));
            lastAction = entry.getAction();
        }
    }

    /**
     * Builds a fresh adapter from the stored string without sorting, relying on the saved order;
     * headers are flagged the same way as in updateHeaders. Empty content gives an empty list. A
     * JSON syntax error is logged, and the adapter keeps whatever rows were added before it, which
     * is none if the outer array fails to parse. setAdapter runs in every case.
     */
    private void loadActions() {
        FastItemAdapter adapter = new FastItemAdapter();
        String content = getStringValue();
        if (!StringUtils.isEmpty(content)) {
            try {
                JsonArray array = KEnv.getGson().fromJson(content, JsonArray.class);
                AnimatorKeyframe lastAction = null;
                for (int i = 0; i < array.size(); i++) {
                    AnimatorKeyframe action = KEnv.getGson().fromJson(array.get(i), AnimatorKeyframe.class);
                    AnimatorEntry entry = new AnimatorEntry(action);

                    entry.setShouldShowPositionHeader(
                            (lastAction == null) || (lastAction.getPosition() != entry.getAction().getPosition()));

                    adapter.add(entry);
                    lastAction = action;
                }

            } catch (JsonSyntaxException e) {
                KLog.w(logTag, "Invalid JSON array in preference: "+content);
            }
        }
        setAdapter(adapter);
    }
}
