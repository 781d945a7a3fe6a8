/*
 * Shows and edits the render module's touch events as a list. getItems wraps each TouchEvent in a
 * TouchEventItem tagged with its position. The add action appends an event to the module and an
 * item at the current count. Deletion treats each item id as an integer index into the module's
 * list, so item ids must stay aligned with the module's list positions.
 */
package org.lansaza.lib.editor.settings;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.lansaza.lib.editor.settings.items.TouchEventItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.render.TouchEvent;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.MenuBuilder;

public class EventListPrefFragment extends BaseRListPrefFragment {

    private static final String TAG = KLog.tagFor(EventListPrefFragment.class);

    @Override
    protected boolean allowsDelete() {
        return true;
    }

    @Override
    protected boolean allowsGlobal() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.Id.action_add) {
            // The event is created on the module first. The new item's index is the current item
            // count, which matches the event's position only while the shown list mirrors the
            // module's list.
            TouchEvent mTouchEvent = getRenderModule().addTouchEvent();
            addItem(new TouchEventItem(this, mTouchEvent, getItemCount()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getEmptyHintRes() {
        return AppResources.StringRes.list_empty_hint_touch;
    }

    @Override
    protected List<BasePrefItem> getItems() {
        ArrayList<BasePrefItem> items = new ArrayList<>();
        List<TouchEvent> mTouchEvents = getRenderModule().getTouchEvents();
        // A null or empty event list gives an empty item list, and each item's index equals its
        // position in the module's list.
        if (mTouchEvents != null) {
            if (mTouchEvents.size() > 0) {
                for (int i=0; i<mTouchEvents.size(); i++) {
                    items.add(new TouchEventItem(this, mTouchEvents.get(i), i));
                }
            }
        }
        return items;
    }

    @Override
    protected void onDeleteItems(String[] itemIds) {
        ArrayList<Integer> deleteIds = new ArrayList<>();
        for (String id : itemIds) {
            // A non-numeric id makes parseInt throw NumberFormatException before anything is
            // removed.
            deleteIds.add(Integer.parseInt(id));
        }
        // Remove from the highest index down so earlier removals don't shift later ones
        Collections.sort(deleteIds, Collections.<Integer>reverseOrder());

        // For example, ids "1" and "3" sort to [3, 1]. Removing index 3 first leaves index 1 still
        // pointing at the intended event.
        for (int i : deleteIds) {
            getRenderModule().removeTouchEvent(i);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The add entry uses the same id that onOptionsItemSelected checks for.
        new MenuBuilder(getEditorActivity(), menu)
                .addIconItem(AppResources.Id.action_add, AppResources.StringRes.action_add, CommunityMaterial.Icon2.cmd_plus);
    }

}
