/*
 * Callback that stores one int at construction and passes it, before the composer and integer
 * received on invoke, to PresetImportUIKt.importPresetIndex.
 */
package org.lansaza.lib.loader.presetimport.ui;

import kotlin.jvm.functions.Function2;

public final class ImportIndexFunction implements Function2 {
	public final int changed;

	public ImportIndexFunction(int changed) {
		this.changed = changed;
	}

	@Override
	public final Object invoke(Object o, Object o1) {
		return PresetImportUIKt.importPresetIndex(changed, (androidx.compose.runtime.Composer) o, (Integer) o1);
	}
}
