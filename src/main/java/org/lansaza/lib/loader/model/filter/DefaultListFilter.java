/*
 * Stateless item filter that returns whatever ListFilter.Filters.filterDefault produces for the
 * same context and list.
 */
package org.lansaza.lib.loader.model.filter;

import android.content.Context;

import java.util.List;

public final class DefaultListFilter implements ListFilter.Filters.ItemFilter {
	@Override
	public final List filter(Context context, List list) {
		return ListFilter.Filters.filterDefault(context, list);
	}
}
