/*
 * Deferred supplier that reads ListFilter.getState for the captured filter on every invoke call
 * rather than once at construction.
 */
package org.lansaza.lib.loader.model.filter;

import kotlin.jvm.functions.Function0;

public final class FilterStateSupplier implements Function0 {
	public final ListFilter filter;

	public FilterStateSupplier(ListFilter filter) {
		this.filter = filter;
	}

	@Override
	public final Object invoke() {
		return ListFilter.getState(filter);
	}
}
