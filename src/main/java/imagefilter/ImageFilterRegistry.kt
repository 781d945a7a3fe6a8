package imagefilter

import java.util.concurrent.ConcurrentHashMap
import org.lansaza.filter.ImageFilterType

/** The image filters that the app's initializers register, by type. */
object ImageFilterRegistry {
    private val filters = ConcurrentHashMap<ImageFilterType, BitmapFilter>()

    fun register(type: ImageFilterType, filter: BitmapFilter) {
        filters[type] = filter
    }

    operator fun get(type: ImageFilterType): BitmapFilter? = filters[type]
}
