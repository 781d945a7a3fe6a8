/*
 * Stateless two-argument callback that forwards a composer and an integer to
 * PresetImportComposableLambdas.composableContent.
 */
package org.lansaza.lib.loader.presetimport.ui;

import kotlin.jvm.functions.Function2;

public final class ImportComposableFunction implements Function2 {
	@Override
	public final Object invoke(Object o, Object o1) {
		return PresetImportComposableLambdas.composableContent((androidx.compose.runtime.Composer) o, (Integer) o1);
	}
}
