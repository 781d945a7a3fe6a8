/*
 * Two-argument callback that captures a modifier, a callback and two ints, then hands them to
 * PresetImportUIKt.importPresetItemBox together with the composer and integer given at invoke
 * time.
 */
package org.lansaza.lib.loader.presetimport.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ImportBoxFunction implements Function2 {
	public final androidx.compose.ui.Modifier modifier;
	public final Function1 callback;
	public final int changed;
	public final int defaults;

	public ImportBoxFunction(androidx.compose.ui.Modifier modifier, Function1 callback, int changed, int defaults) {
		this.modifier = modifier;
		this.callback = callback;
		// Both captured ints are stored as given and forwarded unchanged, ahead of the integer
		// that arrives with each invoke call.
		this.changed = changed;
		this.defaults = defaults;
	}

	@Override
	public final Object invoke(Object o, Object o1) {
		return PresetImportUIKt.importPresetItemBox(modifier, callback, changed, defaults,
				(androidx.compose.runtime.Composer) o, (Integer) o1);
	}
}
