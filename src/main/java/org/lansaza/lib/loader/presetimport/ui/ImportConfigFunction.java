/*
 * Three-argument callback that captures a PresetImportUiState and an onEvent handler and passes
 * them to PresetImportUIKt.importPresetConfigList together with the three values given at invoke
 * time.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.foundation.layout.s6_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ImportConfigFunction implements Function3 {
	public final PresetImportUiState state;
	public final Function1 onEvent;

	public ImportConfigFunction(PresetImportUiState state, Function1 onEvent) {
		this.state = state;
		this.onEvent = onEvent;
	}

	@Override
	public final Object invoke(Object o, Object o1, Object o2) {
		return PresetImportUIKt.importPresetConfigList(state, onEvent, (s6_2) o, (androidx.compose.runtime.Composer) o1,
				(Integer) o2);
	}
}
