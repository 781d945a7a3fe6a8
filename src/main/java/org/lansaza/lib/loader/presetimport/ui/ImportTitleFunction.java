/*
 * Three-argument callback that fixes a title string and forwards it, with a g0_2, a Composer and
 * an Integer from each call, to PresetImportUIKt.importPresetTitle.
 */
package org.lansaza.lib.loader.presetimport.ui;

import kotlin.jvm.functions.Function3;

public final class ImportTitleFunction implements Function3 {
	public final String title;

	public ImportTitleFunction(String title) {
		this.title = title;
	}

	@Override
	public final Object invoke(Object o, Object o1, Object o2) {
		return PresetImportUIKt.importPresetTitle(title, (androidx.compose.foundation.layout.g0_2) o,
				(androidx.compose.runtime.Composer) o1, (Integer) o2);
	}
}
