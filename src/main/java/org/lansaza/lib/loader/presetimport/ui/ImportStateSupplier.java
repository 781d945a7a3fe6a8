/*
 * Zero-argument action that captures an onEvent handler and returns
 * PresetImportUIKt.emitBackWrapper applied to it each time it runs.
 */
package org.lansaza.lib.loader.presetimport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ImportStateSupplier implements Function0 {
	public final Function1 onEvent;

	public ImportStateSupplier(Function1 onEvent) {
		this.onEvent = onEvent;
	}

	@Override
	public final Object invoke() {
		return PresetImportUIKt.emitBackWrapper(onEvent);
	}
}
