/*
 * Stateless three-argument callback that casts its inputs to dk, Composer and Integer and returns
 * PresetImportComposableLambdas.scaffoldContent's result.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.material.dk;

import kotlin.jvm.functions.Function3;

public final class ImportScaffoldContentFunction implements Function3 {
	@Override
	public final Object invoke(Object o, Object o1, Object o2) {
		return PresetImportComposableLambdas.scaffoldContent((dk) o, (androidx.compose.runtime.Composer) o1, (Integer) o2);
	}
}
