/*
 * Shows the editable settings of one animation, chosen by the index passed in the fragment
 * arguments, as a list of typed preference items. Values are read from a cached JSON snapshot that
 * loadAnimationObject builds by passing the render module's animation object through
 * AnimationModule. Edits go back to the render module through setAnimationValue. Each item's
 * visibility is decided by a predicate over the current "type", "action" and "shader_type" enums,
 * so changing one of those rebuilds the list. The cache is dropped whenever the list is rebuilt or
 * a value or setting changes, so later reads see the render module's current data. A play menu
 * item restarts the animation and is shown only for time-based types.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.EditorContext;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.editor.EditorFragment;
import org.lansaza.lib.editor.FragmentLauncher;
import org.lansaza.lib.editor.animations.AnimatorEditorFragment;
import org.lansaza.lib.editor.settings.items.DialogItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.editor.settings.items.ColorItem;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.GlobalTypeItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.TextItem;
import org.lansaza.lib.ContentManager;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.R;
import org.lansaza.lib.options.AnimationAction;
import org.lansaza.lib.options.AnimationAnchor;
import org.lansaza.lib.options.AnimationAxis;
import org.lansaza.lib.options.AnimationCenter;
import org.lansaza.lib.options.AnimationEase;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.AnimationMode;
import org.lansaza.lib.options.AnimationRule;
import org.lansaza.lib.options.AnimationType;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.options.ShaderDef;
import org.lansaza.lib.options.VisualizerBars;
import org.lansaza.lib.render.AnimationModule;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.utils.MenuBuilder;
import org.lansaza.lib.utils.IconUtils;
import org.lansaza.lib.KEnv;

/**
 * Every getter below reads from the same snapshot, so all items see one consistent view of the
 * animation until the cache is cleared.
 */
public class AnimationPrefFragment extends StaticRListPrefFragment {

    /**
     * Snapshot of the edited animation as produced by AnimationModule.toJson. Null means it is
     * rebuilt on the next read. It is cleared in getItems, onValueChanged and onSettingsChanged,
     * but not by setPrefValue or toggleOption, which write only to the render module.
     */
    private JsonObject animationObjectCache = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Play acts only when a render module with a view exists. Other items, and play itself,
        // still reach super.onOptionsItemSelected.
        if (menuItem.getItemId() == R.id.action_play && getRenderModule() != null && getRenderModule().getView() != null) {
            // The helper can be null, in which case only the content update below runs. Otherwise
            // the module at this animation's index is reset before the animation update flag is
            // sent.
            if (getRenderModule().getAnimationHelper() != null) {
                getRenderModule().getAnimationHelper().resetModule(getAnimationIndex());
            }
            ContentManager.getInstance().updateContent(UpdateFlags.FLAG_UPDATE_ANIMATIONS);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setPrefValue(String key, Object value) {
        // Writes go straight to the render module. The cached snapshot is not touched here, so it
        // keeps the old value until something clears it.
        getRenderModule().setAnimationValue(
                getAnimationIndex(),
                key, value);

        // These keys drive the visibility predicates, and "shader_type" also sets the shader
        // parameter titles chosen in getItems, so the item list is rebuilt.
        if ("type".equals(key) ||
                "action".equals(key) ||
                "shader_type".equals(key)) {
            reloadItems(false);
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<BasePrefItem> getItems() {
        // Dropping the cache first makes the enum reads during the build, such as the shader
        // labels and the vbaridx maximum, use fresh data.
        animationObjectCache = null;
        ArrayList<BasePrefItem> list = new ArrayList<>();
        // The type item has no visibility predicate, so it is always listed. Most other items
        // depend on the type chosen here.
        list.add(new EnumListItem(this, "type")
                .setTitle(R.string.editor_settings_animation_type)
                .setIcon(CommunityMaterial.Icon.cmd_flash)
                .setEnumClass(AnimationType.class)
                .setAllowGlobal(false));
        list.add(new GlobalTypeItem(this, "trigger")
                .setTitle(R.string.editor_common_action_global)
                .setIcon(CommunityMaterial.Icon.cmd_check)
                .addType(GlobalType.SWITCH)
                .setIncludeAll()
                .setAllowGlobal(false)
                .setVisibleIf(this::isTriggerVisible)
        );
        list.add(new TextItem(this, "formula")
                .setTitle(R.string.editor_common_action_formula)
                .setIcon(CommunityMaterial.Icon.cmd_calculator)
                .setHint(R.string.editor_text_formula_animation_switch)
                .setAllowFormula(false)
                .setVisibleIf(this::isFormulaVisible)
        );

        list.add(new EnumListItem(this, "action")
                .setTitle(R.string.editor_settings_animation_action)
                .setIcon(CommunityMaterial.Icon2.cmd_shuffle_variant)
                .setEnumClass(AnimationAction.class)
                .setAllowGlobal(false)
                .setVisibleIf(this::isActionVisible)
        );
        list.add(new EnumListItem(this, "ease")
                .setTitle(R.string.editor_settings_animation_ease)
                .setIcon(CommunityMaterial.Icon2.cmd_notification_clear_all)
                .setEnumClass(AnimationEase.class)
                .setAllowGlobal(false)
                .setVisibleIf(this::isEaseVisible)
        );
        list.add(new DialogItem(this, "animator")
                .setTitle(R.string.editor_settings_animation_animator)
                .setIcon(CommunityMaterial.Icon.cmd_animation)
                .setDialogClass(AnimatorEditorFragment.class)
                .setVisibleIf(this::isAnimatorVisible)
                .setDialogAction(v -> {
                    // The summary passes an empty value through unchanged. Otherwise it parses the
                    // text as a JSON array and shows its size, so "[{},{}]" is shown as "2
                    // entries".
                    if (StringUtils.isEmpty(v)) {
                        return v;
                    }
                    try {
                        JsonArray array = KEnv.getGson().fromJson(v, JsonArray.class);
                        return array.size() + " entries";
                    } catch (Exception e) {
                        return "";
                    }
                })
        );
        // The mode item exists only in experimental builds. In other builds the key is never
        // listed, even for time-based types.
        if (BuildEnv.isExperimental()) {
            list.add(new EnumListItem(this, "mode")
                    .setTitle(R.string.editor_settings_animation_mode)
                    .setIcon(CommunityMaterial.Icon2.cmd_repeat)
                    .setEnumClass(AnimationMode.class)
                    .setAllowGlobal(false)
                    .setVisibleIf(this::isModeVisible)
            );
        }

        list.add(new EnumListItem(this, "filter")
                .setTitle(R.string.editor_settings_animation_filter)
                .setIcon(CommunityMaterial.Icon2.cmd_image_filter_black_white)
                .setEnumClass(AnimationFilter.class)
                .setAllowGlobal(false)
                .setVisibleIf(this::isFilterVisible)
        );

        // Shader

        list.add(new EnumListItem(this, "shader_type")
                .setTitle(R.string.editor_settings_animation_shader_type)
                .setIcon(CommunityMaterial.Icon2.cmd_image_filter_hdr)
                .setEnumClass(ShaderDef.class)
                .setAllowGlobal(false)
                .setVisibleIf(this::isShaderTypeVisible)
        );

        // The shader definition is read once, when the list is built. The parameter titles below
        // stay fixed until the next getItems, which is why setPrefValue reloads on "shader_type".
        ShaderDef def = getEnum(ShaderDef.class, "shader_type");
        // A label resource of 0 means the shader defines no custom label, so the generic parameter
        // title is used. The second parameter below follows the same rule.
        list.add(new RangeItem(this, "shader_param")
                .setTitle(def.getParam1LabelRes() != 0 ? def.getParam1LabelRes() : R.string.editor_settings_animation_shader_param)
                .setIcon(CommunityMaterial.Icon2.cmd_tune)
                .setMinValue(0)
                .setMaxValue(100)
                .setVisibleIf(this::isShaderParamVisible)
        );

        list.add(new RangeItem(this, "shader_param2")
                .setTitle(def.getParam2LabelRes() != 0 ? def.getParam2LabelRes() : R.string.editor_settings_animation_shader_param2)
                .setIcon(CommunityMaterial.Icon2.cmd_tune)
                .setMinValue(0)
                .setMaxValue(100)
                .setVisibleIf(this::isShaderParam2Visible)
        );

        list.add(new ColorItem(this, "shader_color")
                .setTitle(R.string.editor_settings_animation_shader_color)
                .setIcon(CommunityMaterial.Icon2.cmd_palette)
                .setVisibleIf(this::isShaderColorVisible)
        );
        list.add(new ColorItem(this, "shader_color2")
                .setTitle(R.string.editor_settings_animation_shader_color2)
                .setIcon(CommunityMaterial.Icon2.cmd_palette)
                .setVisibleIf(this::isShaderColor2Visible)
        );

        list.add(new EnumListItem(this, "axis")
                .setTitle(R.string.editor_settings_animation_axis)
                .setIcon(CommunityMaterial.Icon2.cmd_rotate_left_variant)
                .setEnumClass(AnimationAxis.class)
                .setAllowGlobal(false)
                .setVisibleIf(this::isAxisVisible)
        );

        list.add(new EnumListItem(this, "vbars")
                .setTitle(R.string.editor_settings_animation_vbars)
                .setIcon(CommunityMaterial.Icon.cmd_barcode_scan)
                .setEnumClass(VisualizerBars.class)
                .setAllowGlobal(false)
                .setVisibleIf(this::isVbarsVisible)
        );
        // The index runs from 0 to the bar count minus one. For a setting with 32 bars the range
        // is 0..31, moved in steps of 4. onValueChanged recomputes this maximum after "vbars"
        // changes.
        list.add(new RangeNumberItem(this, "vbaridx")
                .setTitle(R.string.editor_settings_animation_vbarsidx)
                .setIcon(CommunityMaterial.Icon.cmd_format_list_numbers)
                .setStep(4)
                .setMinValue(0)
                .setMaxValue(getEnum(VisualizerBars.class, "vbars").bars() - 1)
                .setVisibleIf(this::isVbarIdxVisible)
        );

        list.add(new EnumListItem(this, "rule")
                .setTitle(R.string.editor_settings_animation_rule)
                .setIcon(CommunityMaterial.Icon.cmd_format_horizontal_align_center)
                .setEnumClass(AnimationRule.class)
                .setAllowGlobal(false)
                .setVisibleIf(this::isRulesVisible)
        );
        list.add(new EnumListItem(this, "center")
                .setTitle(R.string.editor_settings_animation_center)
                .setIcon(CommunityMaterial.Icon2.cmd_image_filter_center_focus)
                .setEnumClass(AnimationCenter.class)
                .setAllowGlobal(false)
                .setVisibleIf(this::isCenterVisible)
        );
        list.add(new EnumListItem(this, "anchor")
                .setTitle(R.string.editor_settings_animation_anchor)
                .setIcon(CommunityMaterial.Icon2.cmd_magnet)
                .setEnumClass(AnimationAnchor.class)
                .setAllowGlobal(false)
                .setVisibleIf(this::isAnchorVisible)
        );
        // Duration runs from 1 to 6000 in steps of 10. getFloat falls back to 10 when the key is
        // absent.
        list.add(new RangeNumberItem(this, "duration")
                .setTitle(R.string.editor_common_action_duration)
                .setIcon(CommunityMaterial.Icon2.cmd_timer)
                .setMinValue(1)
                .setMaxValue(6000)
                .setStep(10)
                .setAllowGlobal(false)
                .setVisibleIf(this::isDurationVisible));
        list.add(new RangeItem(this, "speed")
                .setTitle(R.string.editor_settings_animation_speed)
                .setIcon(CommunityMaterial.Icon2.cmd_speedometer)
                .setMinValue(1)
                .setMaxValue(500)
                .setAllowGlobal(false)
                .setVisibleIf(this::isSpeedVisible));
        list.add(new RangeItem(this, "amount")
                .setTitle(R.string.editor_settings_animation_amount)
                .setIcon(CommunityMaterial.Icon2.cmd_signal)
                .setMinValue(1)
                .setMaxValue(100)
                .setAllowGlobal(false)
                .setVisibleIf(this::isAmountVisible));
        list.add(new RangeItem(this, "angle")
                .setTitle(R.string.editor_settings_animation_angle)
                .setIcon(CommunityMaterial.Icon.cmd_format_rotate_90)
                .setMinValue(0)
                .setMaxValue(360)
                .setAllowGlobal(false)
                .setVisibleIf(this::isAngleVisible));
        list.add(new RangeNumberItem(this, "delay")
                .setTitle(R.string.editor_common_action_delay)
                .setIcon(CommunityMaterial.Icon2.cmd_timer_sand)
                .setMinValue(0)
                .setMaxValue(6000)
                .setStep(10)
                .setAllowGlobal(false)
                .setVisibleIf(this::isDelayVisible));

        // Limit and delay both start at 0, which matches their getFloat default of 0.
        list.add(new RangeNumberItem(this, "limit")
                .setTitle(R.string.editor_settings_animation_limit)
                .setIcon(CommunityMaterial.Icon.cmd_format_align_bottom)
                .setMinValue(0)
                .setMaxValue(5760)
                .setStep(25)
                .setAllowGlobal(false)
                .setVisibleIf(this::isLimitVisible)
        );
        // Distance is the one signed range here (-100..100), and it defaults to 0 in getFloat.
        list.add(new RangeItem(this, "distance")
                .setTitle(R.string.editor_settings_animation_distance)
                .setIcon(CommunityMaterial.Icon.cmd_camera_metering_center)
                .setMinValue(-100)
                .setMaxValue(100)
                .setAllowGlobal(false)
                .setVisibleIf(this::isDistanceVisible)
        );


        return list;
    }

    /**
     * The rule item needs both a scroll type and an action that declares rules. The center item
     * below needs only the scroll type.
     */
    private boolean isRulesVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").isScroll() && getEnum(AnimationAction.class, "action").hasRules();
    }

    private boolean isCenterVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").isScroll();
    }

    private boolean isAnchorVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").isEnabled() && getEnum(AnimationAction.class, "action").hasGravity();
    }

    /**
     * Duration, delay, ease and mode share this single test, so all four appear or hide together
     * when the type switches between time-based and other kinds.
     */
    private boolean isDurationVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").isTimeBased();
    }

    private boolean isActionVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").isEnabled();
    }

    /**
     * Speed needs an enabled type and an action with speed. For time-based types the action must
     * also be a scroll. For example, a time-based type with a non-scroll action hides speed, while
     * the same action under a non-time-based type shows it.
     */
    private boolean isSpeedVisible(BasePrefItem item) {
        AnimationType type = getEnum(AnimationType.class, "type");
        AnimationAction action = getEnum(AnimationAction.class, "action");
        return type != AnimationType.DISABLED &&
                (!type.isTimeBased() || action.isScroll()) &&
                action.hasSpeed();
    }

    /**
     * Both the type and the action must report an amount. Either one alone keeps the item hidden.
     */
    private boolean isAmountVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").hasAmount() && getEnum(AnimationAction.class, "action").hasAmount();
    }

    private boolean isAngleVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").isEnabled() && getEnum(AnimationAction.class, "action").hasAngle();
    }

    private boolean isDelayVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").isTimeBased();
    }

    /**
     * Limit and distance share this same condition: an enabled type and a scroll action.
     */
    private boolean isLimitVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").isEnabled() && getEnum(AnimationAction.class, "action").isScroll();
    }

    private boolean isDistanceVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").isEnabled() && getEnum(AnimationAction.class, "action").isScroll();
    }

    private boolean isEaseVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").isTimeBased();
    }

    /**
     * Only the action is checked here, not the type. The animator dialog shows whenever the action
     * is ADVANCED.
     */
    private boolean isAnimatorVisible(BasePrefItem item) {
        return getEnum(AnimationAction.class, "action").equals(AnimationAction.ADVANCED);
    }

    private boolean isModeVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").isTimeBased();
    }

    private boolean isFilterVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").isEnabled() && getEnum(AnimationAction.class, "action").hasFilter();
    }

    private boolean isShaderTypeVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").isEnabled() && getEnum(AnimationAction.class, "action").hasShader();
    }

    /**
     * The four shader parameter and colour predicates check the action's shader support and the
     * selected shader definition's capability flags. They do not check the type.
     */
    private boolean isShaderParamVisible(BasePrefItem item) {
        return getEnum(AnimationAction.class, "action").hasShader() && getEnum(ShaderDef.class, "shader_type").getHasParam();
    }

    private boolean isShaderParam2Visible(BasePrefItem item) {
        return getEnum(AnimationAction.class, "action").hasShader() && getEnum(ShaderDef.class, "shader_type").getHasParam2();
    }

    private boolean isShaderColorVisible(BasePrefItem item) {
        return getEnum(AnimationAction.class, "action").hasShader() && getEnum(ShaderDef.class, "shader_type").getHasColor();
    }

    private boolean isShaderColor2Visible(BasePrefItem item) {
        return getEnum(AnimationAction.class, "action").hasShader() && getEnum(ShaderDef.class, "shader_type").getHasColor2();
    }

    private boolean isAxisVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").hasAxis();
    }

    /**
     * The bar count and bar index items share the visualizer test, so the index never shows
     * without its bar setting.
     */
    private boolean isVbarsVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").hasVisualizerBars();
    }

    private boolean isVbarIdxVisible(BasePrefItem item) {
        return getEnum(AnimationType.class, "type").hasVisualizerBars();
    }

    /**
     * Index of the animation edited here. It falls back to 0 when there are no arguments.
     */
    public int getAnimationIndex() {
        // The index comes from the same argument key that findSettingsItem adds to child
        // launchers.
        if (getArguments() != null) {
            return getArguments().getInt("org.lansaza.args.editor.ANIMATION_INDEX");
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onValueChanged(@NonNull String key) {
        // The play item's visibility depends on the type, so the menu is refreshed. The cache is
        // dropped so the following enum reads see the new value.
        getEditorActivity().invalidateOptionsMenu();
        animationObjectCache = null;
        // findItem returns null when the item is not in the list, and the cast assumes "vbaridx"
        // is always built as a RangeNumberItem.
        RangeNumberItem prefItem = (RangeNumberItem) findItem("vbaridx");
        if (prefItem != null) {
            // Keeps the index range in step with a changed bar count before the list is rebuilt.
            prefItem.setMaxValue(getEnum(VisualizerBars.class, "vbars").bars() - 1);
        }
        reloadItems(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The play item is added before the base menu items.
        MenuBuilder mb = new MenuBuilder(getEditorActivity(), menu);
        mb.addIconItem(R.id.action_play, R.string.action_play, CommunityMaterial.Icon2.cmd_play_circle);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem itemPlay = menu.findItem(R.id.action_play);
        if (itemPlay != null) {
            // The icon set when the menu was created is replaced here. Visibility follows the same
            // time-based test that canPlay-style checks use.
            itemPlay.setIcon(IconUtils.INSTANCE.getIcon(CommunityMaterial.Icon2.cmd_youtube, getEditorActivity()));
            itemPlay.setVisible(isTimeBasedAnimation());
        }
    }

    /**
     * Every getter reads through here, so all reads share the cached snapshot.
     */
    private JsonObject getAnimationObject2() {
        return loadAnimationObject();
    }

    @Override
    public void onSettingsChanged() {
        animationObjectCache = null;
        super.onSettingsChanged();
    }

    @Override
    public boolean isToggleEnabled(String key, int flag) {
        // Toggles are bit masks stored per key under "internal_toggles". The result is true only
        // if all bits of the flag are set: with a stored value of 5, flag 4 gives true and flag 2
        // gives false. A missing object gives false.
        JsonObject settings = JsonUtils.getJsonObject(getAnimationObject2(), "internal_toggles");
        return settings != null && (JsonUtils.getInt(settings, key, 0) & flag) == flag;
    }

    @Override
    public int getColorValue(String key, int defValue) {
        return JsonUtils.getColor(getAnimationObject2(), key, defValue);
    }

    @Override
    public float getFloat(String key) {
        // The default is 100 unless one of the keys below applies (matched case-insensitively).
        // "duration" defaults to 10, and angle, delay, limit, distance and vbaridx default to 0.
        float def = 100;
        if (key.equalsIgnoreCase("angle")) {
            def = 0;
        }
        if (key.equalsIgnoreCase("duration")) {
            def = 10;
        }
        if (key.equalsIgnoreCase("delay")) {
            def = 0;
        }
        if (key.equalsIgnoreCase("limit")) {
            def = 0;
        }
        if (key.equalsIgnoreCase("distance")) {
            def = 0;
        }
        if (key.equalsIgnoreCase("vbaridx")) {
            def = 0;
        }
        return (float) JsonUtils.getDouble(getAnimationObject2(), key, def);
    }

    @Override
    public String getString(String key) {
        // An absent string value reads as empty.
        return JsonUtils.getString(getAnimationObject2(), key, "");
    }

    @Override
    public <T extends Enum<T>> T getEnum(Class<T> clazz, String key) {
        return JsonUtils.getEnum(clazz, getAnimationObject2(), key);
    }

    @Override
    protected void toggleOption(String key, int flag) {
        // A missing toggle object starts empty, so the first toggle of a key records just the
        // flag.
        JsonObject settings = JsonUtils.getJsonObject(getAnimationObject2(), "internal_toggles");
        if (settings == null) {
            settings = new JsonObject();
        }
        int currState = JsonUtils.getInt(settings, key, 0);
        // XOR flips only the flag's bits. For example, a stored value of 5 toggled with flag 4
        // becomes 1, and toggled again becomes 5.
        settings.addProperty(key, currState ^ flag);
        // The whole toggle object is written back under one key. The cache is not cleared here, so
        // reads stay stale until it is.
        getRenderModule().setAnimationValue(getAnimationIndex(), "internal_toggles", settings);
    }

    @Override
    public FragmentLauncher findSettingsItem(Class<? extends EditorFragment> clazz) {
        // Child screens receive this animation's index under the same key that getAnimationIndex
        // reads, so they edit the same animation.
        return super.findSettingsItem(clazz)
                .putInt("org.lansaza.args.editor.ANIMATION_INDEX", getAnimationIndex());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nullable
    protected String getSearchFilter() {
        return "internal_animations";
    }

    private JsonObject loadAnimationObject() {
        if (animationObjectCache == null) {
            // The raw object is passed through AnimationModule and its toJson output is cached, so
            // reads see the module's serialized form rather than the stored object itself.
            AnimationModule module = new AnimationModule(EditorContext.getInstance(getEditorActivity()), getRenderModule().getAnimationObject(getAnimationIndex()));
            animationObjectCache = module.toJson();
        }
        return animationObjectCache;
    }

    private boolean isTimeBasedAnimation() {
        // Without a render module the play item stays hidden, and the type is not read at all.
        return getRenderModule() != null && getEnum(AnimationType.class, "type").isTimeBased();
    }

    /**
     * The trigger item uses this check and the formula item uses the next one, both driven by what
     * the selected type supports.
     */
    private boolean isTriggerVisible(BasePrefItem prefItem) {
        return getEnum(AnimationType.class, "type").hasTrigger();
    }

    private boolean isFormulaVisible(BasePrefItem prefItem) {
        return getEnum(AnimationType.class, "type").hasFormula();
    }
}
