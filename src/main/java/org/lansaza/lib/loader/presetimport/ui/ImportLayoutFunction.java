/*
 * One-argument handler that casts its input to j0_2 and hands it, along with the captured l4_2
 * state, to PresetImportUIKt.importPresetBoxImageLayout.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;

public final class ImportLayoutFunction implements Function1 {
	public final l4_2 state;

	public ImportLayoutFunction(l4_2 state) {
		this.state = state;
	}

	@Override
	public final Object invoke(Object o) {
		return PresetImportUIKt.importPresetBoxImageLayout(state, (androidx.compose.ui.layout.j0_2) o);
	}
}
