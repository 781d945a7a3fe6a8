/*
 * Base KContext that answers render queries from state fixed at construction: the application
 * context, one RenderInfo, and a date that can be changed through setDate. Location and brokers
 * are fetched from BrokerManager on each call. No globals context is supplied.
 */
package org.lansaza.lib.presetmanager

import android.content.Context
import org.joda.time.DateTime
import org.lansaza.lib.KContext
import org.lansaza.lib.brokers.Broker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationServiceBroker
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.utils.DisplayUtils

abstract class AbstractKContext(context: Context) : KContext {

	/**
	 * Starts at construction time and changes only through setDate.
	 */
	private var date = DateTime()
	private val appContext: Context
	private val state: KContext.RenderInfo

	override fun getGlobalsContext(): GlobalsContext? = null

	override fun getRenderInfo(): KContext.RenderInfo = state

	override fun getDateTime(): DateTime = date

	override fun getLocation(): LocationData {
			val lb = getBroker(BrokerType.LOCATION) as LocationServiceBroker
			return lb.getLocation(0)
		}

	val context: Context
		get() = appContext

	override fun getAppContext(): Context = appContext

	init {
		state = KContext.RenderInfo()
		this.appContext = context.applicationContext
	}

	fun setDate(date: DateTime) {
		this.date = date
	}

	override fun getBroker(brokerType: BrokerType?): Broker {
		return BrokerManager.getInstance(appContext).getBroker(brokerType)
	}

	// Scales a value given for a 720px reference screen to the current screen size
	override fun scale(kpi: Double): Double {
		// For example, a 1080x1920 screen gives 1080 / 720 = 1.5, so kpi 10 with state.scale 1
		// returns 15. Using the shorter side means rotation does not change the result.
		return (minOf(DisplayUtils.getDisplayWidth(context), DisplayUtils.getDisplayHeight(context)) / 720.0 * kpi * state.scale)
	}
}
