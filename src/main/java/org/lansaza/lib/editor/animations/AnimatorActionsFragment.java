/*
 * Edits a preference whose value is a JSON array of animator keyframes, shown as a list ordered by
 * position. When k1 runs, the stored array is parsed into items. Clicking an item opens
 * AnimatorActionDialog in editing mode, and the add menu opens it for a copy of the last saved
 * keyframe. The save and delete callbacks rebuild the list, sort it and recompute the position
 * grouping. Saving serializes the adapter items in their current order back into the preference
 * and finishes editing.
 */
package org.lansaza.lib.editor.animations;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.IAdapter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import adapters.ItemListAdapter;

import org.apache.commons.lang3.g4_2;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.animator.AnimatorKeyframe;
import org.lansaza.lib.editor.dialogs.SortableListDialog;
import org.lansaza.lib.utils.MenuBuilder;

public class AnimatorActionsFragment extends SortableListDialog<AnimatorActionItem> implements AnimatorActionDialog.OnActionListener {

    private static final String logTag = KLog.tagFor(AnimatorActionsFragment.class);
    /**
     * Holds the keyframe from the last successful save; new actions start as copies of it, so the
     * next add inherits those settings.
     */
    private AnimatorKeyframe currentAnimator = new AnimatorKeyframe();

    @Override
    protected String getDialogId() {
        return "animator_actions";
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean j(View view, IAdapter<AnimatorActionItem> adapter, AnimatorActionItem item, int position) {
        // The dialog edits the item's own keyframe in place, and the adapter position becomes the
        // index used for replacement or deletion.
        new AnimatorActionDialog.Builder(getEditorActivity())
                .setListener(this)
                .bind(item.getAnimator(), position)
                .setEditing(true)
                .build().show();
        return true;
    }

    @Override
    public boolean C(View view, IAdapter<AnimatorActionItem> adapter, AnimatorActionItem item, int position) {
        return false;
    }

    @Override
    public void k1(@Nullable Bundle savedInstanceState) {
        super.k1(savedInstanceState);
        // Items are reloaded from the current preference value each time k1 runs, replacing the
        // adapter contents.
        loadActions();
    }

    @Override
    public void t1(Menu menu, MenuInflater inflater) {
        super.t1(menu, inflater);
        MenuBuilder menuBuilder = new MenuBuilder(getEditorActivity(), menu);
        menuBuilder.addIconItem(AppResources.IdRes.action_add, AppResources.StringIds.action_add, CommunityMaterial.a_2.cmd_plus);
        int actionSave = AppResources.IdRes.action_save;
        menuBuilder.addIconItem(actionSave, AppResources.StringIds.action_save, CommunityMaterial.a_2.cmd_check);
    }

    @Override
    public boolean E1(MenuItem item) {
        int id = item.getItemId();
        if (id == AppResources.IdRes.action_add) {
            // A copy is bound so the dialog never mutates currentAnimator, and index -1 makes
            // onActionSaved append rather than replace.
            AnimatorKeyframe anim = new AnimatorKeyframe(currentAnimator);
            new AnimatorActionDialog.Builder(getEditorActivity())
                    .setListener(this)
                    .bind(anim, -1)
                    .build().show();
            return true;
        } else if (id == AppResources.IdRes.action_save) {
            // Keyframes are serialized in adapter order, which is already sorted after any
            // callback; an empty or absent adapter saves an empty array.
            JsonArray arr = new JsonArray();
            if (getAdapter() != null) {
                for (int i=0; i < getAdapter().I1(); i++) {
                    AnimatorActionItem action = getAdapter().H1(i);
                    arr.A(KustomAppUtils.getGson().K(action.getAnimator()));
                }
            }
            saveValue(arr);
            finishEditing();
        }
        // Add returns early, but after a save the call still falls through to the superclass
        // handler.
        return super.E1(item);
    }


    @Override
    protected int getEmptyMessageRes() {
        return AppResources.StringIds.dialog_animator_empty_list;
    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getEditorActivity());
        linearLayoutManager.k3(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;
    }

    @Override
    public void onActionDeleted(int index)
    {
        if (getAdapter() != null) {
            List<AnimatorActionItem> items = new LinkedList<>();
            items.addAll(getAdapter().J1());
            // The index is the adapter position captured when the dialog opened; an index outside
            // the list makes remove throw IndexOutOfBoundsException.
            items.remove(index);
            sortActions(items);
            setItems(items);
            updateEmptyState();
        }
    }

    @Override
    public void onActionSaved(@NonNull AnimatorKeyframe animator, int index) {
        currentAnimator = animator;
        if (getAdapter() != null) {
            int count = getAdapter().I1();
            AnimatorActionItem item = new AnimatorActionItem(animator);
            // An in-range index replaces that row and anything else appends; for example, with 3
            // items index 1 replaces the second row, while -1 appends a fourth.
            if (index >= 0 && index < count) {
                getAdapter().T1(index, item);
            } else {
                getAdapter().C1(item);
            }
            List<AnimatorActionItem> items = new LinkedList<>();
            items.addAll(getAdapter().J1());
            // Items are re-sorted after every change so that the list and the saved array stay in
            // position order, and the grouping flags are recomputed.
            sortActions(items);
            setItems(items);
            updateEmptyState();
        }
    }

    @Override
    protected @Nullable String getHelpPage() {
        return "https://docs.example/help/animator";
    }

    private void loadActions() {
        ItemListAdapter<AnimatorActionItem> items = new ItemListAdapter<>();
        String value = getCurrentValue();
        // When g4_2.H0 accepts the value, nothing is parsed and an empty adapter is installed.
        if (!g4_2.H0(value)) {
            try {
                JsonArray arr = KustomAppUtils.getGson().r(value, JsonArray.class);
                AnimatorKeyframe prevAnim = null;
                for (int i = 0; i < arr.size(); i++) {
                    AnimatorKeyframe rule = KustomAppUtils.getGson().j(arr.J(i), AnimatorKeyframe.class);
                    // The stored order is kept without sorting, and only adjacent entries are
                    // compared: with positions 10, 10, 50 the headers show on the first and third
                    // rows.
                    items.C1(new AnimatorActionItem(rule).setShowIndex(prevAnim == null || prevAnim.getPosition() != rule.getPosition()));
                    prevAnim = rule;
                }
            } catch (JsonSyntaxException err) {
                // A parse error is logged rather than thrown; items already added before the
                // failure remain in the list.
                KLog.warn(logTag, "Invalid JSON array in preference: " + value);
            }
        }
        setAdapterInternal(items);
    }

    private void sortActions(@NonNull List<AnimatorActionItem> items) {
        // A stable sort by position, so entries at the same position keep their previous relative
        // order.
        Collections.sort(items);
        // Show index grouping
        AnimatorKeyframe prevAnim = null;
        for (int i=0; i<items.size(); i++) {
            AnimatorActionItem item = items.get(i);
            // Only the first item of each run of equal positions shows its index; for example,
            // positions 10, 10, 50 give true, false, true.
            item.setShowIndex(prevAnim == null || prevAnim.getPosition() != item.getAnimator().getPosition());
            prevAnim = item.getAnimator();
        }
    }
}
