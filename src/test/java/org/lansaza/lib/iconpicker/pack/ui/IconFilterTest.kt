/*
 * Calls IconFilter.Sort.compare and the matches checks of IconFilter.Source and
 * IconFilter.Category directly. It uses two fixed collections: one from Iconify with the category
 * General, and one from storage with no category. No activity or server is involved.
 */
package org.lansaza.lib.iconpicker.pack.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource

/** The pack list's filters: what each keeps and how the sort orders packs. */
class IconFilterTest {

    private val mdi = IconCollectionInfo("mdi", "Material", 7000, listOf("General"), source = IconCollectionSource.ICONIFY)
    private val weather = IconCollectionInfo("weather.ttf", "Weather", 40, source = IconCollectionSource.STORAGE)

    @Test
    fun defaultSortPutsTakenPacksFirstOtherSortsByNameOrCount() {
        val packs = listOf(mdi, weather)
        // sorted turns Sort.compare into a comparator. value selects the order, with null meaning
        // the default, and taken holds the ids to put first.
        fun sorted(value: String?, taken: Set<String>) =
            packs.sortedWith { a, b -> IconFilter.Sort.compare(value, taken, a, b) }.map { it.id }
        // Under the default sort, the taken weather.ttf comes first, although mdi has both the
        // larger count and the earlier name.
        assertEquals(listOf("weather.ttf", "mdi"), sorted(null, setOf("weather.ttf")))
        assertEquals(listOf("mdi", "weather.ttf"), sorted("name", emptySet()))
        // By count, mdi with 7000 icons leads weather with 40, so larger counts come first.
        assertEquals(listOf("mdi", "weather.ttf"), sorted("count", emptySet()))
    }

    @Test
    fun emptyValueKeepsEveryPackOtherwiseOnlyMatchingOnes() {
        assertTrue(IconFilter.Source.matches("", weather))
        assertTrue(IconFilter.Source.matches("STORAGE", weather))
        assertFalse(IconFilter.Source.matches("STORAGE", mdi))
        assertTrue(IconFilter.Category.matches("General", mdi))
        assertFalse(IconFilter.Category.matches("General", weather))
    }
}
