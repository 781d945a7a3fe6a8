/*
 * Callback that binds an onEvent handler and forwards it, with the composer and integer supplied
 * on each call, to PresetImportUIKt.importPresetCallback.
 */
package org.lansaza.lib.loader.presetimport.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ImportCallbackFunction implements Function2 {
	public final Function1 onEvent;

	public ImportCallbackFunction(Function1 onEvent) {
		this.onEvent = onEvent;
	}

	@Override
	public final Object invoke(Object o, Object o1) {
		return PresetImportUIKt.importPresetCallback(onEvent, (androidx.compose.runtime.Composer) o, (Integer) o1);
	}
}
