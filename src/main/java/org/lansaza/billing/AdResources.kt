package org.lansaza.billing

/**
 * Resource ids of the ads banner
 */
object AdResources {
    object id {
        @JvmField
        val ads = R.id.ads
    }
}
