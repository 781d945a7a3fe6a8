/*
 * One-argument handler that casts its input to PresetImportUiEvent and passes it, with the
 * captured l4_2 state, to PresetImportUIKt.emitNavigationClose.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;

public final class ImportDismissFunction implements Function1 {
	public final l4_2 state;

	public ImportDismissFunction(l4_2 state) {
		this.state = state;
	}

	@Override
	public final Object invoke(Object o) {
		return PresetImportUIKt.emitNavigationClose(state, (PresetImportUiEvent) o);
	}
}
