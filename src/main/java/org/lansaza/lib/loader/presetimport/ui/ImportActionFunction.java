/*
 * Two-argument callback that captures an onEvent handler and, when invoked with a composer and an
 * integer, passes all three to PresetImportUIKt.importPresetAction.
 */
package org.lansaza.lib.loader.presetimport.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ImportActionFunction implements Function2 {
	public final Function1 onEvent;

	public ImportActionFunction(Function1 onEvent) {
		this.onEvent = onEvent;
	}

	@Override
	public final Object invoke(Object o1, Object o2) {
		return PresetImportUIKt.importPresetAction(onEvent, (androidx.compose.runtime.Composer) o1, (Integer) o2);
	}
}
