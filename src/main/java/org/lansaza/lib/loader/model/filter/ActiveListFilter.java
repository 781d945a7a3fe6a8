/*
 * Item filter with no state that passes the context and the raw list straight to
 * ListFilter.Filters.filterActive and returns its result.
 */
package org.lansaza.lib.loader.model.filter;

import android.content.Context;

import java.util.List;

public final class ActiveListFilter implements ListFilter.Filters.ItemFilter {
	@Override
	public final List filter(Context context, List list) {
		return ListFilter.Filters.filterActive(context, list);
	}
}
