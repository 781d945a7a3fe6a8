package org.lansaza.lib.intro

/**
 * A base type for custom slides
 */
interface KustomSlide {

    /**
     * @return true if should show the "skip" button
     */
    fun shouldShowSkip(): Boolean

    /**
     * Return the skip button text, may be empty
     */
    fun getSkipText(): String

    /**
     * @return the slide id
     */
    fun getSlideId(): Int
}
