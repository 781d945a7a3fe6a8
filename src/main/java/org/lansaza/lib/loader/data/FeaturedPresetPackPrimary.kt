/*
 * Marks a featured item as a primary pack, adding nothing to FeaturedPresetPack.
 */
package org.lansaza.lib.loader.data

import org.lansaza.lib.remoteconfig.FeaturedConfig


class FeaturedPresetPackPrimary(
    featuredItem: FeaturedConfig.Item,
    license: License
) : FeaturedPresetPack(featuredItem, license)
