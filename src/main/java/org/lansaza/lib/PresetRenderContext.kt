/*
 * Supplies an editor-mode rendering context for one preset, assembled by RenderContextBuilder. The
 * builder decides which Context is used, the render size and the preset name. The constructor then
 * loads settings for space index 1 of the build's variant and, if a name is set, the preset's root
 * module. Location and calendar data are mocks, there are no globals and invalidate does nothing.
 */
package org.lansaza.lib

import android.content.Context
import org.joda.time.DateTime
import org.lansaza.config.BuildEnv
import org.lansaza.config.MainSettings
import org.lansaza.config.SpaceId
import org.lansaza.lib.brokers.Broker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.MockCalendarBroker
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.location.MockLocationData
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.utils.DisplayUtils
import resources.AppResources

class PresetRenderContext private constructor(
    builder: RenderContextBuilder
) : KContext {

    private val context: Context = builder.resolveContext()

    private val renderInfo: KContext.RenderInfo = builder.getRenderInfo()

    private val location: LocationData = MockLocationData()

    private val settings: ResourceLoader = ResourceLoader.Builder(
        context,
        SpaceId(BuildEnv.getEnv().variant, 1)
    ).build()

    /**
     * Declared last so that context, renderInfo, location and settings are already assigned when
     * this is passed to Preset during construction; a null preset name leaves no root layer.
     */
    private val rootLayer: RootLayerModule? = builder.presetName?.let { presetName ->
        Preset(
            this,
            presetName
        ).rootModule
    }

    override fun getRenderInfo(): KContext.RenderInfo = renderInfo

    override fun getLocation(): LocationData = location

    override fun getPrefs(): ResourceLoader = settings

    override fun getContext(): Context = context

    /**
     * Multiplies by the global kpiMultiplier and the render scale, e.g. multiplier 1.5, scale 2
     * and value 10 give 30.
     */
    override fun scale(value: Double): Double {
        return MainSettings.getInstance(getContext()).kpiMultiplier * value * renderInfo.scale
    }

    /**
     * A null id returns the root itself; any lookup yields null when no preset was loaded.
     */
    override fun getModule(moduleId: String?): RenderModule? {
        return if (moduleId == null) {
            rootLayer
        } else {
            rootLayer?.findModuleById(moduleId)
        }
    }

    override fun getGlobalsContext(): GlobalsContext? = null

    /**
     * Calendar requests get a new MockCalendarBroker on every call, and all other types come from
     * the shared manager.
     */
    override fun getBroker(brokerType: BrokerType): Broker {
        val brokerManager = BrokerManager.getInstance(getContext())
        return if (brokerType == BrokerType.CALENDAR) {
            MockCalendarBroker(
                brokerManager,
                null
            )
        } else {
            BrokerManager.getInstance(getContext()).getBroker(brokerType)
        }
    }

    override fun isEditor(): Boolean = true

    override fun invalidate() {
        // Ignoring
    }

    /**
     * The current time, taken anew on each call.
     */
    override fun getTime(): DateTime = DateTime()

    class RenderContextBuilder internal constructor(private val context: Context) {

        private var useAppContext = true

        private var renderInfo: KContext.RenderInfo? = null

        // Defaults to the preset_empty string resource; passing null to withPresetName skips
        // loading a preset.
        var presetName: String? = context.getString(AppResources.Strings.preset_empty)

        internal fun resolveContext(): Context {
            return if (useAppContext) {
                KContext.createAppContext(context)
            } else context
        }

        // Without an explicit value, a new RenderInfo is sized to the screen of the builder's own
        // context, not the resolved one.
        internal fun getRenderInfo(): KContext.RenderInfo {
            return renderInfo ?: KContext.RenderInfo().also { renderInfo ->
                val point = DisplayUtils.getScreenSize(context, true)
                renderInfo.setSize(point.x, point.y)
            }
        }

        fun setUseAppContext(useAppContext: Boolean): RenderContextBuilder {
            this.useAppContext = useAppContext
            return this
        }

        fun withPresetName(presetName: String?): RenderContextBuilder {
            this.presetName = presetName
            return this
        }

        fun withRenderInfo(renderInfo: KContext.RenderInfo): RenderContextBuilder {
            this.renderInfo = renderInfo
            return this
        }

        fun build(): PresetRenderContext {
            return PresetRenderContext(this)
        }

    }
}
