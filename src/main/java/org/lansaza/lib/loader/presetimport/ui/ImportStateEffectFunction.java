/*
 * Two-argument callback that captures an l4_2 state and passes it, with the composer and integer
 * given on invoke, to PresetImportUIKt.importPresetStateEffect.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function2;

public final class ImportStateEffectFunction implements Function2 {
	public final l4_2 state;

	public ImportStateEffectFunction(l4_2 state) {
		this.state = state;
	}

	@Override
	public final Object invoke(Object o, Object o1) {
		return PresetImportUIKt.importPresetStateEffect(state, (androidx.compose.runtime.Composer) o, (Integer) o1);
	}
}
