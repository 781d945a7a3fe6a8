package org.lansaza.lib.presetmanager

import android.content.Context
import org.joda.time.DateTime
import org.lansaza.lib.KContext
import org.lansaza.lib.brokers.BaseBroker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationBroker
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.utils.DisplayUtils

abstract class AbstractKContext(context: Context) : KContext {

	/**
	 * Set to construction time; only setDate changes it afterwards.
	 */
	private var date = DateTime()
	private val appContext: Context
	private val state: KContext.RenderParams

	override val globalsContext: GlobalsContext?
		get() = null

	override val renderParams: KContext.RenderParams
		get() = state

	override val dateTime: DateTime
		get() = date

	override val location: LocationData
		get() {
			val lb = getBroker(BrokerType.LOCATION) as LocationBroker
			return lb.getLocation(0)
		}

	override val context: Context
		get() = appContext

	init {
		state = KContext.RenderParams()
		// Keeps the application context rather than the caller's, so a short-lived Activity is not
		// retained.
		this.appContext = context.applicationContext
	}

	fun setDate(date: DateTime) {
		this.date = date
	}

	override fun getBroker(brokerType: BrokerType?): BaseBroker {
		return BrokerManager.getInstance(appContext).getBroker(brokerType)
	}

	// Scales a value given for a 720px reference screen to the current screen size
	override fun scaleToReference(kpi: Double): Double {
		// E.g. min screen size 1080, kpi 10, scale 1.0 gives 1080 / 720 * 10 = 15.0.
		return (DisplayUtils.getMinScreenSize(context) / 720.0 * kpi * state.scale)
	}
}
