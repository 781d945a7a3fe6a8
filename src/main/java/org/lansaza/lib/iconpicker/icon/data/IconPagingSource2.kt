/*
 * Serves pages of icons for one collection to the Paging library, filtering the collection's names
 * by the search query and slicing them by page index. Icons already in iconCache are reused, and
 * only the missing ones are requested from the service and then stored, so paging fills the cache
 * as a side effect. Any failure is logged and returned as LoadResult.Error.
 */
package org.lansaza.lib.iconpicker.icon.data

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import org.lansaza.feature.icons.IconCategory
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData
import org.lansaza.feature.icons.IconService
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag

class IconPagingSource2(
    private val service: IconService,
    private val collectionId: String,
    private val collectionIcons: IconCategory,
    private val searchQuery: String,
    private val iconCache: IconCache,
    private val configuration: IconConfiguration,
) : IconPagingSource() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, IconData> {
        val nextPageNumber = params.key ?: 0
        return try {
            val pageSize = params.loadSize

            // Keys are page indexes, so page 2 with loadSize 30 covers matching names 60 to 89.
            val iconsNames =
                collectionIcons
                    .namesMatching(searchQuery)
                    .drop(nextPageNumber * pageSize)
                    .take(pageSize)

            val iconsNamesToFetch =
                iconsNames
                    .filter { name -> !iconCache.contains(name) }

            if (iconsNamesToFetch.isNotEmpty()) {
                service.fetchIcons(collectionId, iconsNamesToFetch, configuration).forEach { iconData ->
                    iconCache.put(iconData.name, iconData)
                }
            }

            // Reading back from the cache keeps the order of the matching names and drops any name
            // the service did not return.
            val icons = iconsNames.mapNotNull { iconCache.get(it) }

            // An empty page ends paging: with 45 matches and a load size of 20, page 3 is empty
            // and gets no next key.
            LoadResult.Page(
                data = icons,
                prevKey = if (nextPageNumber == 0) null else nextPageNumber - 1,
                nextKey = if (icons.isNotEmpty()) nextPageNumber + 1 else null,
            )
        } catch (e: Exception) {
            KLog.warnWithError(logTag(), "Unable to icon data from: $collectionId", e)
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, IconData>): Int? =
        state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Yields the anchor page's own index, so prevKey 1 gives 2; on the first page, where
            // prevKey is null, it falls back to nextKey minus one.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
}
