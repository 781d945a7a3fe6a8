/*
 * Three-argument callback that captures a yh colors value, an onEvent handler and a
 * PresetImportUiState, then passes them to PresetImportUIKt.importPresetStyledContent with a g0_2,
 * a Composer and an Integer given at invoke time.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.material.yh;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ImportStyledContentFunction implements Function3 {
	public final yh colors;
	public final Function1 onEvent;
	public final PresetImportUiState state;

	public ImportStyledContentFunction(yh colors, Function1 onEvent, PresetImportUiState state) {
		this.colors = colors;
		this.onEvent = onEvent;
		this.state = state;
	}

	@Override
	public final Object invoke(Object o, Object o1, Object o2) {
		return PresetImportUIKt.importPresetStyledContent(colors, onEvent, state, (androidx.compose.foundation.layout.g0_2) o,
				(androidx.compose.runtime.Composer) o1, (Integer) o2);
	}
}
