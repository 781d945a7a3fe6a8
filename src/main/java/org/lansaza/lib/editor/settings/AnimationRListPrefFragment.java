/*
 * Lists all animations of the current render module, one AnimationModuleItem per entry, keyed by
 * its array index as a string. Menu actions append a new animation or paste animations from the
 * clipboard. The base list's selection actions copy, move, delete or play the entries whose index
 * strings are passed in as keys. Each change is made on the render module first and then reflected
 * in the list or the options menu.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.EditorContext;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.lansaza.lib.editor.settings.items.AnimationModuleItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.ContentManager;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.R;
import org.lansaza.lib.render.AnimationHelper;
import org.lansaza.lib.render.AnimationModule;
import org.lansaza.lib.render.ClipManager;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.MenuBuilder;

public class AnimationRListPrefFragment extends BaseRListPrefFragment {

    private static final String TAG = KLog.makeTag(AnimationRListPrefFragment.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The base items come first, then add and paste are appended.
        super.onCreateOptionsMenu(menu, inflater);
        MenuBuilder mb = new MenuBuilder(getEditorActivity(), menu);
        mb.addIconItem(R.id.action_add, R.string.action_add, CommunityMaterial.Icon2.cmd_plus);
        mb.addIconItem(R.id.action_paste, R.string.action_paste, CommunityMaterial.Icon.cmd_content_paste);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_add) {
            // A null JSON object creates a new animation. getItemCount is read before addItem, so
            // with n items the new item gets index n, which is its position once appended to the
            // render module.
            AnimationModule move = new AnimationModule(EditorContext.getInstance(getEditorActivity()), null);
            getRenderModule().addAnimation(move);
            addItem(new AnimationModuleItem(this, move, getItemCount()));
            return true;
        } else if (menuItem.getItemId() == R.id.action_paste) {
            try {
                // The clip is a map from index strings to animation objects, as written by
                // copyToClipboard. Each entry is appended in map order and numbered the same way
                // as a single add.
                Map<String, JsonElement> elements = ClipManager.getInstance(getEditorActivity())
                        .readClip(ClipManager.ClipType.KUSTOM_ANIMATION).asMap();
                for (Map.Entry<String, JsonElement> entry : elements.entrySet()) {
                    JsonObject json = entry.getValue().getAsJsonObject();
                    AnimationModule move = new AnimationModule(EditorContext.getInstance(getEditorActivity()), json);
                    getRenderModule().addAnimation(move);
                    addItem(new AnimationModuleItem(this, move, getItemCount()));
                }
                getEditorActivity().invalidateOptionsMenu();
            } catch (ClipManager.ClipException e) {
                KLog.error(TAG, "Unable to paste ClipBoard", e);
                IntentHelper.showError(getActivity(), e);
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean canMove(@NonNull String[] keys, int position) {
        // Moving is allowed only for a single selection, which onMoveItems relies on when it uses
        // only the first key.
        return (keys.length == 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean canPlay(@NonNull String[] keys) {
        // Playing is allowed if any selected animation is time-based. Each one is rebuilt as a
        // module just to read its type.
        for (String key : keys) {
            JsonObject anim = getRenderModule().getAnimationObject(Integer.parseInt(key));
            AnimationModule move = new AnimationModule(EditorContext.getInstance(getEditorActivity()), anim);
            if (move.getType().isTimeBased()) {
                return true;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ClipManager.ClipType type = ClipManager.getInstance(getEditorActivity()).getClipType();
        if (menu.findItem(R.id.action_paste) != null) {
            // Paste shows only while the clipboard holds animations.
            menu.findItem(R.id.action_paste).setVisible(type == ClipManager.ClipType.KUSTOM_ANIMATION);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getEmptyHintRes() {
        return R.string.list_empty_hint_aminations;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<BasePrefItem> getItems() {
        ArrayList<BasePrefItem> items = new ArrayList<>();

        JsonArray animations = getRenderModule().getAnimations();
        if (animations != null && animations.size() > 0) {
            // The loop index becomes the item key, so keys always match positions in the render
            // module's array. A null or empty array gives an empty list.
            for (int i = 0; i < animations.size(); i++) {
                JsonObject json = animations.get(i).getAsJsonObject();
                AnimationModule move = new AnimationModule(EditorContext.getInstance(getEditorActivity()), json);
                items.add(new AnimationModuleItem(this, move, i));
            }
        }
        return items;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void copyToClipboard(String[] keys, boolean cut) {
        try {
            // The copied object is keyed by each animation's current index, which paste ignores
            // when it re-appends the entries.
            JsonObject json = new JsonObject();
            for (String key : keys) {
                json.add(key, getRenderModule().getAnimationObject(Integer.parseInt(key)));
            }
            ClipManager.getInstance(getEditorActivity()).copyObject(ClipManager.ClipType.KUSTOM_ANIMATION, json);
        } catch (ClipManager.ClipException e) {
            KLog.error(TAG, "Unable to create ClipBoard", e);
            IntentHelper.showError(getActivity(), e);
        } finally {
            // Because this runs in finally, the snackbar appears even after a clipboard error.
            IntentHelper.showSnackbarRes(getActivity(), R.string.action_copied);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMoveItems(@NonNull String[] keys, int newIndex) {
        if (keys.length == 0) {
            return;
        }
        // Only the first key is moved. The menu is refreshed after the order changes.
        getRenderModule().moveAnimation(Integer.parseInt(keys[0]), newIndex);
        getEditorActivity().invalidateOptionsMenu();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPlayItems(@NonNull String[] keys) {
        AnimationHelper helper = getRenderModule().getAnimationHelper();
        if (helper != null) {
            // All selected modules are reset first, then a single animation update is sent.
            for (String key : keys) {
                helper.resetModule(Integer.parseInt(key));
            }
        }
        ContentManager.getInstance().updateContent(UpdateFlags.FLAG_UPDATE_ANIMATIONS);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean allowsCopy() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean allowsDelete() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean allowsGlobal() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean allowsFormula() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDeleteItems(String[] keys) {
        ArrayList<Integer> deleteIndex = new ArrayList<>();
        for (String key : keys) {
            deleteIndex.add(Integer.parseInt(key));
        }
        // Removing from the highest index down keeps the lower indexes valid. With keys 1 and 3, 3
        // is removed first and then 1. In ascending order, removing 1 first would shift the old
        // entry 3 down to 2.
        Collections.sort(deleteIndex, Collections.reverseOrder());
        for (int idx : deleteIndex) {
            getRenderModule().removeAnimation(idx);
        }
    }
}
