/*
 * Builds pages of pack previews by pairing each collection with its service, keeping only
 * collections whose name contains the search query (ignoring case), and then cutting that flat
 * list into pages. Each service is then asked for preview icons for the collections on the current
 * page. Page keys are zero-based integers. Any exception is logged and returned as a
 * LoadResult.Error.
 */
package org.lansaza.lib.iconpicker.pack.data

import androidx.compose.runtime.internal.StabilityInferred
import androidx.paging.PagingSource
import androidx.paging.PagingState
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconService
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag

/**
 * PagingSource that loads a list of icons from a list of packs.
 * The packs are divided in pages of the requested load size.
 */
@StabilityInferred(parameters = 0)
class PackPreviewPagingSource(
    private val collectionsMap: Map<IconService, List<IconCollectionInfo>>,
    private val configuration: IconConfiguration,
    private val searchQuery: String? = null
) : PagingSource<Int, PackPreview>() {

    companion object {
        private const val PAGE_SIZE = 10
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PackPreview> {
        val page = params.key ?: 0
        try {
            val loadSize = params.loadSize
            // The offset is the page number times params.loadSize. For example, page 2 with
            // loadSize 10 skips 20 pairs and takes the next 10.
            val servicePacks = collectionsMap
                .flatMap { collection ->
                    collection.value
                        .filter { info ->
                            searchQuery?.let { info.name.contains(it, ignoreCase = true) }
                                ?: true
                        }
                        .map { info ->
                            collection.key to info
                        }
                }
                .drop(page * loadSize)
                .take(loadSize)


            // Previews are fetched one pack after another within this coroutine.
            val data = servicePacks.map { (service, info) ->
                val previews = service.loadPreviews(info.id, info.iconIds, configuration)
                PackPreview(info = info, previews = previews)
            }
            // A page that comes back empty ends appending, and page 0 has no previous key.
            return LoadResult.Page(
                data = data,
                prevKey = if (page == 0) null else page - 1,
                nextKey = if (data.isNotEmpty()) page + 1 else null,
            )
        } catch (ex: Exception) {
            KLog.warnWithError(logTag(this), "Unable to load pack previews", ex)
            return LoadResult.Error(ex)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, PackPreview>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchorPosition) ?: return null
        // Rebuilds the anchor page's own key from a neighbour: prevKey 3 gives 4, or for the first
        // page, nextKey 1 gives 0.
        return page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
    }
}
