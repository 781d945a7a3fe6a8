package org.lansaza.lib.render

import org.lansaza.lib.R

import android.net.Uri
import android.view.View
import com.google.gson.JsonObject
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon
import org.lansaza.lib.KContext
import org.lansaza.lib.content.request.ContentRequestFactory
import org.lansaza.lib.content.request.IconContentRequest
import org.lansaza.lib.extensions.decodeUrl
import org.lansaza.lib.EventType
import org.lansaza.lib.ModuleResource
import org.lansaza.lib.ResourceLocator
import org.lansaza.lib.options.IconColorMode
import org.lansaza.lib.options.Rotate
import org.lansaza.lib.preset.validation.Requirements
import org.lansaza.lib.render.view.FontIconView
import org.lansaza.lib.render.view.ModuleView
import org.lansaza.lib.FeatureFlags
import org.lansaza.lib.content.model.ContentModel

class FontIconModule(
    context: KContext?,
    module: RenderModule?,
    obj: JsonObject?
) : PaintModule(context, module, obj) {
    /**
     * Created only in onCreateView; every later setter call on it is null-safe except onGetView.
     */
    private var iconView: FontIconView? = null
    /**
     * Last raw icon_icon string given to the view, including any # SVG part, so a repeated
     * identical value skips reloading.
     */
    private var iconValue: String? = null

    override fun getIconRes(): Int {
        return R.drawable.ic_font_icon
    }

    override val defaultTitle: String
        get() = getStringResource(R.string.module_fonticon_title)

    override val description: String
        get() = getStringResource(R.string.module_fonticon_description)

    override val shortTypeId: String
        get() = "IM"

    @get:Deprecated("Use getIconRes() instead", ReplaceWith("getIconRes()"))
    override val icon: IIcon
        get() = CommunityMaterial.Icon2.cmd_puzzle

    override fun getSummary(): String {
        // The local iconName holds the set name, or "Default" when icon_set is not a valid
        // resource id. The format argument this.iconName reads the property instead, giving for
        // example "Default => star".
        val iconName = parseIconSet()?.name ?: "Default"
        return String.format("%s => %s", iconName, this.iconName)
    }

    override fun onCreateView() {
        iconView = FontIconView(kContext, onRoot())
    }

    override fun onDataChanged(preference: String): Boolean {
        if (preference.startsWith("icon_")) {
            when (preference) {
                "icon_icon" -> {
                    val iconIcon = iconName
                    // Comparing the raw string as well as the parsed name means that editing only
                    // the SVG after # still triggers a reload, even though the name stays the
                    // same.
                    if (iconIcon != iconView?.icon || getString("icon_icon") != iconValue) {
                        iconValue = getString("icon_icon")
                        iconView?.icon = iconIcon
                        iconView?.contentRequest = buildContentRequest()
                        // Inline SVG is wrapped in a ContentModel and loaded right away. When
                        // icon_icon has no # part, null is passed.
                        iconView?.setIconSVG(iconSvg?.let {
                            ContentModel(it).also {
                                it.load()
                            }
                        })
                    }
                    return true
                }

                "icon_set" -> {
                    // A new set changes both the parsed resource and the request URL, so both are
                    // recomputed. Control then reaches the shared return true.
                    iconView?.iconSet = parseIconSet()
                    iconView?.contentRequest = buildContentRequest()
                }

                "icon_size" -> {
                    iconView?.setSize(getSize(preference))
                    invalidateContentRequest()
                }

                "icon_rotate_mode" -> {
                    iconView?.setRotateMode(getEnum(Rotate::class.java, preference))
                    return true
                }

                "icon_rotate_radius" -> {
                    iconView?.setRotateRadius(getSize(preference))
                    return true
                }

                "icon_rotate_offset" -> {
                    iconView?.setRotateOffset(getFloat(preference))
                    return true
                }

                "icon_color_mode" -> {
                    iconView?.setColorMode(getEnum(IconColorMode::class.java, preference))
                    return true
                }

                else -> {}
            }
            // Every icon_ key, including unlisted ones, is consumed here and never reaches
            // super.onDataChanged.
            return true
        }
        return super.onDataChanged(preference)
    }

    override fun onFillUsedFlags(
        updateMode: EventType?,
        flags: FeatureFlags?,
        activeFeatures: Set<String?>?,
        requirements: Requirements
    ) {
        super.onFillUsedFlags(updateMode, flags, activeFeatures, requirements)
        // The formula flags of icon_icon are added, plus the flags of the remote request when one
        // can be built, so that both feed updateMode.
        updateMode?.let {
            it.add(getFormulaFlags("icon_icon"))
        }
        buildContentRequest()?.let { request ->
            updateMode?.add(request.flags)
        }
    }

    override fun onGetResources(resources: MutableList<ModuleResource>, forExport: Boolean) {
        super.onGetResources(resources, forExport)
        val iconSet = parseIconSet()
        val iconSetResource = iconSetResource
        // The set and its backing resource are listed only as a pair. If either one fails to
        // resolve, nothing is added.
        if (iconSet != null && iconSetResource != null) {
            resources.add(iconSet)
            resources.add(iconSetResource)
        }
    }

    override fun onGetView(): View {
        // Valid only after onCreateView has run.
        return this.iconView!!
    }

    override fun onScalingChanged() {
        super.onScalingChanged()
        // Both sizes are read again through getSize, so the view picks up the new scaling.
        iconView?.setSize(getSize("icon_size"))
        iconView?.setRotateRadius(getSize("icon_rotate_radius"))
    }

    override fun onUpdate(updatedFlags: EventType): Boolean {
        val needUpdate = super.onUpdate(updatedFlags)
        val view = this.view as ModuleView
        // Rotation flags are checked first. The 4096L branch is reached only when the rotation
        // helper does not handle the flags, and it reloads the icon only if a remote request
        // applies.
        if (view.rotationHelper.handlesFlags(updatedFlags)) {
            invalidate("icon_rotate_mode")
            return true
        } else if (updatedFlags.hasFlag(4096L)) {
            if (buildContentRequest() != null) {
                invalidate("icon_icon")
            }
            return true
        }
        return needUpdate
    }

    /**
     * Returns null for an empty set or icon, a resource-backed set, inline SVG, or a plain name
     * under a non-iconify set. Otherwise it returns a request for an SVG URL.
     */
    private fun buildContentRequest(): IconContentRequest? {
        val iconSet = getString("icon_set")
        var icon = getString("icon_icon")
        if (iconSet.isNullOrEmpty() || icon.isNullOrEmpty()) {
            return null
        }
        if (ModuleResource.isValidId(iconSet)) {
            return null
        }
        if (!icon.contains("://") && icon.contains("#")) {
            // Icon is SVG content, no need to load it
            return null
        }
        icon = if (iconSet.startsWith("iconify://") && !icon.contains("://")) {
            "https://api.iconify.design/${this.iconSetName}/${this.iconName}.svg"
        } else if (icon.contains("://")) {
            icon
        } else {
            return null
        }
        // The request is keyed by set name and icon name, such as "mdi/home", and fetches with
        // EventType.UPDATE.
        return ContentRequestFactory.create("${this.iconSetName}/${this.iconName}")
            .withUrl(icon)
            .withContext(kContext)
            .withEventType(EventType.UPDATE)
            .build(context) as IconContentRequest
    }

    private fun parseIconSet(): ModuleResource? {
        val iconSet = getString("icon_set")
        if (ModuleResource.isValidId(iconSet)) {
            return ModuleResource.Builder(iconSet!!).build()
        }
        return null
    }

    private val iconName: String
        get() {
            val icon = getString("icon_icon")!!
            // For "star#abc" the name is "star". Without #, the whole trimmed value is the name.
            return if (icon.isNotEmpty() && icon.contains("#")) {
                icon.substringBefore("#").trim()
            } else {
                icon.trim()
            }
        }

    private val iconSvg: String?
        get() {
            val icon = getString("icon_icon")!!
            if (icon.isNotEmpty() && icon.contains("#")) {
                // substringAfterLast differs from the substringBefore used for the name. With
                // "a#b#c", the name is "a" and the SVG is "c", decoded from URL encoding.
                return icon.substringAfterLast("#").trim().decodeUrl()
            }
            return null
        }

    private val iconSetResource: ModuleResource?
        /**
         * Get the resource backing the current icon set, if any.
         */
        get() {
            // Looks the raw icon_set string up through ResourceLocator, unlike parseIconSet, which
            // builds from a valid id.
            return getString("icon_set")?.let { ResourceLocator.find(it) }
        }

    val iconSetName: String
        get() {
            val value = getString("icon_set")
            if (ModuleResource.isValidId(value)) {
                return ModuleResource.Builder(value!!).build().name
            } else if (value!!.startsWith("iconify://")) {
                return try {
                    Uri.parse(value).authority ?: "iconify"
                } catch (e: Exception) {
                    "iconify"
                }
            }
            return value.trim()
        }
}
