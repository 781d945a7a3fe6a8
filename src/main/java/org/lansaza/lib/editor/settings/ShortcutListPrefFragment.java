/*
 * Lists one intent row for each render module that has a launching touch event. It walks
 * depth-first from the editor's root module through the children of each LayerModule. Each row
 * keeps its TouchEvent. Editing a single row opens the module editor for that event's module, and
 * changing the selection sends the modules of all selected rows to the preview. Copying and
 * locking are turned off for this list.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppResources.StringRes;
import org.lansaza.lib.KLog;
import org.lansaza.lib.editor.ModulePrefFragment;
import org.lansaza.lib.editor.settings.items.IntentItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.TouchEvent;

public class ShortcutListPrefFragment extends BaseRListPrefFragment {

    private static final String LOG_TAG = KLog.makeLogTag(ShortcutListPrefFragment.class);

    @Override
    protected boolean allowsCopy() {
        return false;
    }

    @Override
    protected boolean allowsLock() {
        return false;
    }

    @Override
    protected int getEmptyHintRes() {
        return StringRes.list_empty_hint_shortcuts;
    }


    /**
     * Recursive: a module's own row is added before its children's rows, and children are visited
     * in array order, so a parent always precedes its descendants.
     */
    private void addTouchItems(List<BasePrefItem> prefItems, RenderModule me) {
        List<TouchEvent> touchEvents = me.getTouchEvents();
        // A null event list only skips this module's own row; if it is a layer, its children are
        // still visited below.
        if (touchEvents!=null) {
            // Only the first intent event of each module gets an item
            for (TouchEvent evt : touchEvents) {
                if (evt.getAction().isIntent()) {
                    // The launch type is 2 for a shortcut, 1 for an activity, and 0 for any other
                    // action that isIntent() accepts.
                    int mode;
                    if (evt.getAction() == TouchAction.LAUNCH_SHORTCUT) {
                        mode = 2;
                    } else if (evt.getAction() == TouchAction.LAUNCH_ACTIVITY) {
                        mode = 1;
                    } else {
                        mode = 0;
                    }
                    // The key is the list size before the add, so rows are keyed "0", "1", "2" and
                    // so on in walk order, and keys are unique within one getItems call.
                    prefItems.add(new IntentItem(this, Integer.toString(prefItems.size()))
                            .setLaunchType(mode)
                            .setTouchEvent(evt)
                            .setSummaryText(me.getTitle()));
                    break;
                }
            }
        }

        // Layers contribute both their own row and, through recursion, the rows of every nested
        // module.
        if (me instanceof LayerModule) {
            LayerModule layer = (LayerModule) me;
            RenderModule[] modules = layer.getModules();
            for (RenderModule module : modules) {
                addTouchItems(prefItems, module);
            }
        }

    }

    @Override
    protected boolean canEdit(@NonNull String[] keys) {
        // Editing is allowed only when exactly one key is selected, which matches onEditItem
        // taking a single key.
        return keys.length == 1;
    }

    @Override
    protected List<BasePrefItem> getItems() {
        List<BasePrefItem> prefItems = new ArrayList<>();

        addTouchItems(prefItems, getRenderModule());

        return prefItems;
    }

    @Override
    protected void onEditItem(String s) {
        // An unknown key makes findItem return null, and the call does nothing.
        IntentItem item = (IntentItem) findItem(s);
        if (item!=null) {
            TouchEvent event = item.getTouchEvent();
            // A row whose event has no module has nothing to open, so it is skipped.
            if (event != null && event.getModule() != null) {
                getEditorActivity().openModuleEditor(ModulePrefFragment.class, event.getModule()).show();
            }
        }
    }

    @Override
    protected void onSelectionChanged(@NonNull String[] keys) {
        // Keys with no row, and events with no module, are left out, so an empty selection sends
        // an empty array to the preview.
        List<RenderModule> modules = new ArrayList<>();
        for (String key : keys) {
            IntentItem item = (IntentItem) findItem(key);
            if (item!=null) {
                TouchEvent event = item.getTouchEvent();
                if (event != null && event.getModule() != null) {
                    modules.add(event.getModule());
                }
            }
        }
        getEditorActivity().updatePreviewModules(modules.toArray(new RenderModule[modules.size()]));
    }
}
