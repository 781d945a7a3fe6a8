/*
 * Deferred supplier that calls ListFilter.getModel on the captured filter each time it is invoked,
 * so the model is read then and not when the supplier is built.
 */
package org.lansaza.lib.loader.model.filter;

import kotlin.jvm.functions.Function0;

public final class FilterModelSupplier implements Function0 {
	public final ListFilter filter;

	public FilterModelSupplier(ListFilter filter) {
		this.filter = filter;
	}

	@Override
	public final Object invoke() {
		return ListFilter.getModel(filter);
	}
}
