package org.lansaza.lib.loader.data

import org.lansaza.lib.remoteconfig.RemoteFlags

/**
 * Adds nothing to FeaturedPresetPack; the type alone tells secondary from primary.
 */
class FeaturedPresetPackSecondary(
    featuredItem: RemoteFlags.FeaturedItem,
    license: PackLicense
) : FeaturedPresetPack(featuredItem, license)
