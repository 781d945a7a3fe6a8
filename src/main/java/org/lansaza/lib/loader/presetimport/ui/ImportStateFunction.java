/*
 * Two-argument callback that binds an l4_2 state and forwards it, together with each call's
 * composer and integer, to PresetImportUIKt.importPresetState.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function2;

public final class ImportStateFunction implements Function2 {
	public final l4_2 state;

	public ImportStateFunction(l4_2 state) {
		this.state = state;
	}

	@Override
	public final Object invoke(Object o, Object o1) {
		return PresetImportUIKt.importPresetState(state, (androidx.compose.runtime.Composer) o, (Integer) o1);
	}
}
