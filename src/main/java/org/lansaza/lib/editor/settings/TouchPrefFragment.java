/*
 * Edits a single touch event of the current render module, chosen by the EVENT_INDEX fragment
 * argument, or 0 when that argument is absent. Every read goes to that event's JsonObject:
 * getEnum, getFloat and getString are overridden to pull from getTouchEventObject, and
 * setPrefValue writes back through setTouchEventValue and then calls onPreferenceChanged. getItems
 * builds the full item list. Most items are shown only through a predicate keyed on the stored
 * "action" value, and the action and switch selectors refresh on change so those predicates run
 * again. findSettingsItem forwards the event index so nested editors work on the same event.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.EditorContext;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorFragment;
import org.lansaza.lib.editor.FragmentLauncher;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.GlobalTypeItem;
import org.lansaza.lib.editor.settings.items.IntentItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.BasicPrefItem;
import org.lansaza.lib.editor.settings.items.TextItem;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.options.KustomAction;
import org.lansaza.lib.options.MusicAction;
import org.lansaza.lib.options.ScrollDirection;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.options.TouchTarget;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.options.VolumeAction;
import org.lansaza.lib.options.VolumeStream;
import org.lansaza.lib.render.FlowsContext;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RootLayerModule;
import org.lansaza.lib.utils.JsonUtils;

public class TouchPrefFragment extends StaticRListPrefFragment {
    // Intent item type: 1 = activity, 2 = shortcut, 0 = anything else
    private int getIntentType(TouchAction action) {
        if (action == TouchAction.LAUNCH_ACTIVITY) {
            return 1;
        } else if (action == TouchAction.LAUNCH_SHORTCUT) {
            return 2;
        }
        return 0;
    }

    /**
     * Bundle.getInt also yields 0 when the key is missing, so both a null argument bundle and an
     * absent index select the first event.
     */
    private int getEventIndex() {
        return getArguments() != null ? getArguments().getInt("org.lansaza.args.editor.EVENT_INDEX") : 0;
    }

    /**
     * Returns null when no render module is attached; the getters below pass that null straight to
     * JsonUtils.
     */
    private JsonObject getTouchEventObject() {
        RenderModule module = getRenderModule();
        if (module != null) {
            return module.getTouchEventObject(getEventIndex());
        }
        return null;
    }

    private boolean isScrollEndSelected(BasePrefItem item) {
        return getEnum(TouchType.class, "type") == TouchType.SCROLL_END;
    }

    /**
     * Although it serves as a visibility predicate, this fills the switch_list item's options as a
     * side effect each time visibility is checked. It applies only when the action is
     * SWITCH_GLOBAL and the chosen global is of LIST type. The options start with NEXT and PREV,
     * followed by the global's parsed entries, and the LinkedHashMap keeps that order. For a list
     * global with entries a and b, the menu reads NEXT, PREV, a, b. In every other case the item
     * stays hidden and its options are left unchanged.
     */
    private boolean setSwitchListOptions(BasePrefItem item) {
        TouchAction action = getEnum(TouchAction.class, "action");
        if (action == TouchAction.SWITCH_GLOBAL) {
            GlobalsContext context = EditorContext.getInstance(getEditorActivity()).getGlobalsContext();
            String global = getString("switch");
            if (context != null && global != null) {
                GlobalVar globalVar = context.getGlobal(global);
                if (globalVar == null || !globalVar.getType().equals(GlobalType.LIST)) {
                    return false;
                }
                AbstractMap<String, String> options = new LinkedHashMap<>();
                options.put("NEXT", EditorContext.getInstance(getEditorActivity()).getAppContext().getString(R.string.option_touchaction_switch_list_next));
                options.put("PREV", EditorContext.getInstance(getEditorActivity()).getAppContext().getString(R.string.option_touchaction_switch_list_prev));
                // An entry keyed NEXT or PREV would replace that label but keep its first
                // position, since a LinkedHashMap keeps the original insertion order when a key is
                // put again.
                options.putAll(globalVar.getParsedEntries());
                ((ListItem) item).setOptions(options);
                return true;
            }
        }
        return false;
    }

    private boolean isFlowTrigger(BasePrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.TRIGGER_FLOW;
    }

    /**
     * For SWITCH_GLOBAL, the text field is shown only when the selected global is of TEXT type. If
     * no globals context or key is available, the method falls through to the final check, which
     * passes only for TRIGGER_FLOW and so returns false here. TRIGGER_FLOW always shows the field.
     */
    private boolean isSwitchTextEnabled(BasePrefItem item) {
        TouchAction action = getEnum(TouchAction.class, "action");
        if (action == TouchAction.SWITCH_GLOBAL) {
            GlobalsContext context = EditorContext.getInstance(getEditorActivity()).getGlobalsContext();
            String global = getString("switch");
            if (context != null && global != null) {
                GlobalVar globalVar = context.getGlobal(global);
                return globalVar != null && globalVar.getType().equals(GlobalType.TEXT);
            }
        }
        return action == TouchAction.TRIGGER_FLOW;
    }

    /**
     * Shown only for intent actions that do not target the watch. As with the switch list, the
     * visibility check also sets the IntentItem's launch type; for example, LAUNCH_SHORTCUT gives
     * 2.
     */
    private boolean applyIntentType(BasePrefItem item) {
        TouchAction action = getEnum(TouchAction.class, "action");
        TouchTarget target = getEnum(TouchTarget.class, "target");
        if (action.isIntent() && target != TouchTarget.WATCH) {
            ((IntentItem) item).setLaunchType(getIntentType(action));
            return true;
        }
        return false;
    }

    private boolean isMusicAction(BasePrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.MUSIC;
    }

    private boolean isOpenLink(BasePrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.OPEN_LINK;
    }

    private boolean isNotificationAction(BasePrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.KUSTOM_ACTION
                && getEnum(KustomAction.class, "kustom_action").isNotification();
    }

    /**
     * The target selector exists only on watch builds and only for intent actions; choosing its
     * WATCH value hides the intent item through applyIntentType.
     */
    private boolean isTargetAvailable(BasePrefItem item) {
        return BuildEnv.isWatch()
                && getEnum(TouchAction.class, "action").isIntent();
    }

    private boolean isOpenComplication(BasePrefItem item) {
        // TouchAction has no complication action in this version
        return false;
    }

    private boolean isVolumeStreamEnabled(BasePrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.CHANGE_VOLUME;
    }

    private boolean isVolumeActionEnabled(BasePrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.CHANGE_VOLUME;
    }

    /**
     * The level slider needs both CHANGE_VOLUME and the SET volume action, while the stream,
     * action and silent items need only CHANGE_VOLUME.
     */
    private boolean isVolumeLevelEnabled(BasePrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.CHANGE_VOLUME
                && getEnum(VolumeAction.class, "volume_action") == VolumeAction.SET;
    }

    private boolean isVolumeSilentEnabled(BasePrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.CHANGE_VOLUME;
    }

    private boolean isKustomActionEnabled(BasePrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.KUSTOM_ACTION;
    }

    /**
     * This predicate decides only whether the global picker appears; the list and text items go on
     * to check the type of the picked global.
     */
    private boolean isSwitchGlobal(BasePrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.SWITCH_GLOBAL;
    }

    /**
     * Reads enum values from the touch event object instead of the module's own settings, so every
     * predicate on this page sees the event's values.
     */
    @Override
    public <T extends Enum<T>> T getEnum(Class<T> enumClass, String preset) {
        return JsonUtils.getEnum(enumClass, getTouchEventObject(), preset);
    }

    @Override
    public float getFloat(String preset) {
        // A missing key reads as 0.0, narrowed to float.
        return (float) JsonUtils.getDouble(getTouchEventObject(), preset, 0.0);
    }

    /**
     * Adds the event index to the launcher, so a nested settings fragment opened from here edits
     * the same event.
     */
    @Override
    public FragmentLauncher findSettingsItem(Class<? extends EditorFragment> cls) {
        return super.findSettingsItem(cls)
                .putInt("org.lansaza.args.editor.EVENT_INDEX", getEventIndex());
    }

    @Override
    protected boolean allowsGlobal() {
        return false;
    }

    @Override
    protected boolean allowsFormula() {
        return false;
    }

    @Override
    public String getString(String preset) {
        // An absent key reads as the empty string rather than null.
        return JsonUtils.getString(getTouchEventObject(), preset, "");
    }

    /**
     * Writes nothing and returns false when no module is attached. Otherwise the value is stored
     * in the indexed event before onPreferenceChanged is called with the module and key.
     */
    @Override
    public boolean setPrefValue(String preset, Object value) {
        RenderModule module = getRenderModule();
        if (module == null) {
            return false;
        }
        module.setTouchEventValue(getEventIndex(), preset, value);
        onPreferenceChanged(module, preset);
        return true;
    }

    @Nullable
    @Override
    public String getSearchFilter() {
        return null;
    }

    @Override
    protected List<BasePrefItem> getItems() {
        ArrayList<BasePrefItem> items = new ArrayList<>();

        // The environment check runs as a visibility predicate. Whether the SCROLL_END entry is
        // enabled depends on the module being a RootLayerModule, and that state is fixed when the
        // list is built.
        items.add(new EnumListItem(this, "type")
                .setTitle(R.string.editor_settings_touch_type)
                .setIcon(CommunityMaterial.Icon2.cmd_mouse_variant)
                .setEnumClass(TouchType.class)
                .setVisibleIf((item) -> KEnv.getEnvType().hasTouchTypes())
                .setEntryEnabled(TouchType.SCROLL_END, getRenderModule() instanceof RootLayerModule));

        // Scroll direction matters only for the SCROLL_END type.
        items.add(new EnumListItem(this, "scroll_dir")
                .setTitle(R.string.editor_settings_touch_scroll_dir)
                .setIcon(CommunityMaterial.Icon.cmd_directions)
                .setEnumClass(ScrollDirection.class).setVisibleIf(this::isScrollEndSelected));

        // Refresh on change makes the visibility predicates below run again, since almost all of
        // them key on this action.
        items.add(new EnumListItem(this, "action")
                .setTitle(R.string.editor_settings_touch_action)
                .setIcon(CommunityMaterial.Icon2.cmd_mouse)
                .setEnumClass(TouchAction.class)
                .setRefreshOnChange());

        items.add(new EnumListItem(this, "target")
                .setTitle(R.string.editor_settings_touch_target)
                .setIcon(CommunityMaterial.Icon2.cmd_target)
                .setEnumClass(TouchTarget.class)
                .setVisibleIf(this::isTargetAvailable));

        // isOpenComplication always returns false, so this selector with its range of 1 to 8 is
        // never shown.
        items.add(new RangeItem(this, "complication_id")
                .setTitle(R.string.editor_settings_touch_complication_id)
                .setIcon(CommunityMaterial.Icon.cmd_google_circles_group)
                .setMinValue(1)
                .setMaxValue(8)
                .setVisibleIf(this::isOpenComplication));

        items.add(new EnumListItem(this, "volume_stream")
                .setTitle(R.string.editor_settings_touch_volume_stream)
                .setIcon(CommunityMaterial.Icon2.cmd_headphones)
                .setEnumClass(VolumeStream.class).setVisibleIf(this::isVolumeStreamEnabled));

        items.add(new EnumListItem(this, "volume_action")
                .setTitle(R.string.editor_settings_touch_volume_action)
                .setIcon(CommunityMaterial.Icon2.cmd_volume_plus)
                .setEnumClass(VolumeAction.class).setVisibleIf(this::isVolumeActionEnabled));

        items.add(new RangeItem(this, "volume_level")
                .setTitle(R.string.editor_settings_touch_volume_level)
                .setIcon(CommunityMaterial.Icon2.cmd_volume_high).setMinValue(0).setMaxValue(100).setVisibleIf(this::isVolumeLevelEnabled));

        items.add(new BasicPrefItem(this, "volume_silent")
                .setTitle(R.string.editor_settings_touch_volume_silent)
                .setIcon(CommunityMaterial.Icon.cmd_alarm_off).setVisibleIf(this::isVolumeSilentEnabled));

        items.add(new EnumListItem(this, "kustom_action")
                .setTitle(R.string.editor_settings_touch_kustom)
                .setIcon(CommunityMaterial.Icon2.cmd_launch)
                .setEnumClass(KustomAction.class).setVisibleIf(this::isKustomActionEnabled));

        // Accepts SWITCH, TEXT and LIST globals. Refreshing on change lets switch_list rebuild its
        // options and lets switch_text recheck the global's type.
        items.add(new GlobalTypeItem(this, "switch")
                .setTitle(R.string.editor_settings_touch_switch)
                .setIcon(CommunityMaterial.Icon2.cmd_switch)
                .addType(GlobalType.SWITCH)
                .addType(GlobalType.TEXT)
                .addType(GlobalType.LIST)
                .setRefreshOnChange()
                .setVisibleIf(this::isSwitchGlobal));

        items.add(new ListItem(this, "switch_list")
                .setTitle(R.string.editor_settings_touch_switch_list)
                .setIcon(CommunityMaterial.Icon2.cmd_view_list)
                .setVisibleIf(this::setSwitchListOptions));

        // The flow titles are captured once, when the list is built: a FlowsContext supplies them,
        // and any other globals context yields an empty option map.
        items.add(new ListItem(this, "flow_id")
                .setTitle(R.string.flow)
                .setIcon(CommunityMaterial.Icon2.cmd_pipe)
                .setOptions((EditorContext.getInstance(getEditorActivity()).getGlobalsContext() instanceof FlowsContext)
                        ? ((FlowsContext) EditorContext.getInstance(getEditorActivity()).getGlobalsContext()).getFlowTitles() : new HashMap<>())
                .setVisibleIf(this::isFlowTrigger));

        items.add(new TextItem(this, "switch_text")
                .setTitle(R.string.editor_settings_touch_text)
                .setIcon(CommunityMaterial.Icon.cmd_calculator)
                .setVisibleIf(this::isSwitchTextEnabled));

        // No title or icon is set here, and the visibility predicate also configures the launch
        // type.
        items.add(new IntentItem(this, "intent")
                .setVisibleIf(this::applyIntentType));

        items.add(new EnumListItem(this, "music_action")
                .setTitle(R.string.editor_settings_touch_music)
                .setIcon(CommunityMaterial.Icon2.cmd_headphones)
                .setEnumClass(MusicAction.class).setVisibleIf(this::isMusicAction));

        items.add(new TextItem(this, "url")
                .setTitle(R.string.editor_settings_touch_url)
                .setIcon(CommunityMaterial.Icon2.cmd_link)
                .setVisibleIf(this::isOpenLink));

        // Shown only for a KUSTOM_ACTION whose chosen action reports isNotification.
        items.add(new TextItem(this, "notification")
                .setTitle(R.string.editor_settings_touch_nindex)
                .setIcon(CommunityMaterial.Icon2.cmd_notification_clear_all)
                .setTip(R.string.editor_settings_touch_nindex_tip)
                .setVisibleIf(this::isNotificationAction));

        return items;
    }
}
