package org.lansaza.filter

/** The kinds of image filter that can be registered in imagefilter.ImageFilterRegistry. */
enum class ImageFilterType {
    RemoveBackground
}
