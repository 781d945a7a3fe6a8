/*
 * Builds the "core" section of internal module properties and provides three factories for
 * rotation settings: mode, offset and radius. The core section is never hidden and lists thirteen
 * settings in a fixed order. Several of its settings are enabled only for KomponentModule
 * instances, and the style setting only for RootLayerModule. The offset and radius settings look
 * up the Rotate value stored under the mode key to decide whether they are visible. A caller must
 * therefore give them the same modeKey that it gave createModeSetting.
 */
package app.bitmap

import com.google.gson.JsonObject
import org.lansaza.lib.options.Rotate
import org.lansaza.lib.render.KomponentModule
import org.lansaza.lib.render.PresetStyle
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.render.spec.model.ModuleSection
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import resources.R

/**
 * The settings are registered in list order. Most default to an empty string or an empty
 * JsonObject, while internal_type derives its default from the module's class.
 */
private fun populateInternalSection(section: ModuleSection.Builder) {
    section.run{
        key(
            "internal"
        )
        // neverHidden returns false for every module, so this section is shown everywhere.
        hidden(::neverHidden)
        weight(::coreSectionWeight)
        settings(
            listOf(
                ModuleSetting.Builder.create("internal_id", ::idSetting),
                ModuleSetting.Builder.create("internal_type", ::typeSetting),
                ModuleSetting.Builder.create("internal_title", ::titleSetting),
                ModuleSetting.Builder.create("internal_toggles", ::togglesSetting),
                ModuleSetting.Builder.create("internal_formulas", ::formulasSetting),
                ModuleSetting.Builder.create("internal_globals", ::globalsSetting),
                ModuleSetting.Builder.create("internal_locked", ::lockedSetting),
                ModuleSetting.Builder.create("internal_archive", ::archiveSetting),
                ModuleSetting.Builder.create("internal_readonly", ::readonlySetting),
                ModuleSetting.Builder.create("internal_description", ::descriptionSetting),
                ModuleSetting.Builder.create("internal_author_email", ::authorEmailSetting),
                ModuleSetting.Builder.create("internal_author_name", ::authorNameSetting),
                ModuleSetting.Builder.create("internal_style", ::styleSetting),
            )
        )
    }
}

/**
 * This is the same instance test as isKomponentNotice, komponentVisibility, isKomponentModule,
 * isKomponentCheck and isKomponentGate. Each of these gates exactly one of the Komponent-only
 * settings below.
 */
private fun isKomponentFlag(module: RenderModule): Boolean {
    return module is KomponentModule
}

/**
 * The module is ignored and only the flag matters. For example, createModeSetting("m", true)
 * offers FLIP_X and FLIP_Y, while the default false yields an empty option list.
 */
private fun flipRotations(shouldFlip: Boolean, module: RenderModule): List<Rotate> {
    return if (shouldFlip) {
        listOf(Rotate.FLIP_X, Rotate.FLIP_Y)
    } else emptyList()
}

/**
 * Creates an option setting that defaults to Rotate.NONE. A null enabledWhen is handed to the
 * builder unchanged.
 */
fun createModeSetting(modeKey: String, rotationMode: Boolean = false, enabledWhen: ((RenderModule) -> Boolean)? = null): ModuleSetting<*> {
    return ModuleSetting.Builder.create(modeKey) {
        type(ModuleSettingType.OPTION)
        titleRes(R.string.editor_settings_rotate_mode)
        defaultValue(Rotate.NONE)
        iconRes(R.drawable.ic_rotate)
        options { flipRotations(rotationMode, it) }
        // The explicit this is needed here because the enabledWhen parameter shadows the builder
        // method of the same name. It makes the call go to the builder, with the parameter as its
        // argument.
        this.enabledWhen(enabledWhen)
    }
}

private fun isKomponentNotice(module: RenderModule): Boolean {
    return module is KomponentModule
}

/**
 * Defaults to PresetStyle.NORMAL and is enabled only when the module is a RootLayerModule.
 */
private fun styleSetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_PROPERTY)
    setting.defaultValue(PresetStyle.NORMAL)
    setting.enabledWhen(::isRootLayerModule)
}

private fun neverHidden(module: RenderModule): Boolean {
    return false
}

private fun komponentVisibility(module: RenderModule): Boolean {
    return module is KomponentModule
}

private fun isKomponentModule(module: RenderModule): Boolean {
    return module is KomponentModule
}

/**
 * The bounds are inclusive, so -720 and 720 pass, while 721 or -721 fail. The module is not
 * consulted.
 */
private fun angleInRange(module: RenderModule, angle: Int): Boolean {
    return (angle in -720..720)
}

/**
 * Because until excludes 360, valid offsets are 0 through 359. For example, 359 passes, while 360
 * and -1 fail.
 */
private fun offsetInRange(module: RenderModule, offset: Int): Boolean {
    return (offset in 0 until 360)
}

private fun simpleClassName(module: RenderModule): String {
    return module.javaClass.simpleName
}

val coreSection = ModuleSection.Builder.create("core", ::populateInternalSection)

private fun coreSectionWeight(module: RenderModule): ModuleSectionWeight {
    return ModuleSectionWeight.CORE
}

private fun isKomponentCheck(module: RenderModule): Boolean {
    return module is KomponentModule
}

/**
 * Creates a progress setting that starts at 0 and is limited to 0–359 by offsetInRange. It becomes
 * visible only when the Rotate value stored under modeKey reports hasOffset().
 */
fun createOffsetSetting(modeKey: String, offsetKey: String, defaultEnablementStrategy: ((RenderModule) -> Boolean)? = null): ModuleSetting<*> {
    return ModuleSetting.Builder.create(offsetKey) {
        type(ModuleSettingType.PROGRESS)
        titleRes(R.string.editor_settings_rotate_offset)
        defaultValue(0)
        validator(::offsetInRange)
        iconRes(R.drawable.ic_rotate_offset)
        // The lambda captures modeKey, so visibility is checked against the module's current mode
        // each time it is evaluated.
        visibleWhen { rotateOffsetMatches(modeKey, it) }
        enabledWhen(defaultEnablementStrategy)
    }
}

/**
 * The title is explicitly not hidden, and it starts empty.
 */
private fun titleSetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_PROPERTY)
    setting.defaultValue("")
    setting.hidden(false)
}

private fun archiveSetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_PROPERTY)
    setting.defaultValue("")
    setting.enabledWhen(::isKomponentFlag)
}

private fun readonlySetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_PROPERTY)
    setting.defaultValue("")
    setting.enabledWhen(::isKomponentNotice)
}

/**
 * Reads the module's Rotate enum stored under the given key and returns that value's hasOffset()
 * result.
 */
private fun rotateOffsetMatches(identifier: String, module: RenderModule): Boolean {
    return module.getEnum(Rotate::class.java, identifier).hasOffset()
}

/**
 * Creates a numeric setting that starts at 0, moves in steps of 15 and is validated to -720..720.
 * It is visible only on a root module whose mode has an offset.
 */
fun createRadiusSetting(modeKey: String, radiusKey: String, onEnableRequest: ((RenderModule) -> Boolean)? = null): ModuleSetting<*> {
    return ModuleSetting.Builder.create(radiusKey) {
        type(ModuleSettingType.NUMBER)
        titleRes(R.string.editor_settings_rotate_radius)
        iconRes(R.drawable.ic_rotate_radius)
        defaultValue(0)
        validator(::angleInRange)
        visibleWhen { isRootRotateOffset(modeKey, it) }
        step(15)
        enabledWhen(onEnableRequest)
    }
}

private fun descriptionSetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_PROPERTY)
    setting.defaultValue("")
    setting.enabledWhen(::komponentVisibility)
}

private fun authorEmailSetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_PROPERTY)
    setting.defaultValue("")
    setting.enabledWhen(::isKomponentModule)
}

private fun authorNameSetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_PROPERTY)
    setting.defaultValue("")
    setting.enabledWhen(::isKomponentCheck)
}

private fun isKomponentGate(module: RenderModule): Boolean {
    return module is KomponentModule
}

/**
 * Because of short-circuiting, the Rotate lookup happens only when onRoot() is true. A module that
 * is not on the root is never checked for its mode.
 */
private fun isRootRotateOffset(identifier: String, module: RenderModule): Boolean {
    return module.onRoot() && module.getEnum(Rotate::class.java, identifier).hasOffset()
}

/**
 * Globals, toggles and formulas each start as an empty JsonObject rather than as a string.
 */
private fun globalsSetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_PROPERTY)
    setting.defaultValue(JsonObject())
}

private fun togglesSetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_PROPERTY)
    setting.defaultValue(JsonObject())
}

private fun idSetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_PROPERTY)
    setting.defaultValue("")
}

private fun formulasSetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_PROPERTY)
    setting.defaultValue(JsonObject())
}

private fun isRootLayerModule(module: RenderModule): Boolean {
    return module is RootLayerModule
}

private fun lockedSetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_PROPERTY)
    // Here the default is the string "false", not a Boolean.
    setting.defaultValue("false")
    setting.enabledWhen(::isKomponentGate)
}

private fun typeSetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_PROPERTY)
    // The default is computed per module from its runtime class's simple name. For example, an
    // instance whose runtime class is RootLayerModule yields "RootLayerModule". The setting is
    // also hidden.
    setting.defaultFor(::simpleClassName)
    setting.hidden(true)
}
