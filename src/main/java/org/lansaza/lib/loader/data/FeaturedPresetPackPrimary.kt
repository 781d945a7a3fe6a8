package org.lansaza.lib.loader.data

import org.lansaza.lib.remoteconfig.RemoteFlags

/**
 * Adds nothing to FeaturedPresetPack; the type alone tells primary from secondary.
 */
class FeaturedPresetPackPrimary(
    featuredItem: RemoteFlags.FeaturedItem,
    license: PackLicense
) : FeaturedPresetPack(featuredItem, license)
