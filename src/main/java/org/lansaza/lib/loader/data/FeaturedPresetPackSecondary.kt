/*
 * Marks a featured item as a secondary pack, adding nothing to FeaturedPresetPack.
 */
package org.lansaza.lib.loader.data

import org.lansaza.lib.remoteconfig.FeaturedConfig


class FeaturedPresetPackSecondary(
    featuredItem: FeaturedConfig.Item,
    license: License
) : FeaturedPresetPack(featuredItem, license)
