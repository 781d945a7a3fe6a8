/*
 * One-argument handler that forwards the captured l4_2 state and the incoming event, cast to
 * PresetImportUiEvent, to PresetImportUIKt.produceEmitNullError.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;

public final class ImportErrorHandlerFunction implements Function1 {
	public final l4_2 state;

	public ImportErrorHandlerFunction(l4_2 state) {
		this.state = state;
	}

	@Override
	public final Object invoke(Object o) {
		return PresetImportUIKt.produceEmitNullError(state, (PresetImportUiEvent) o);
	}
}
