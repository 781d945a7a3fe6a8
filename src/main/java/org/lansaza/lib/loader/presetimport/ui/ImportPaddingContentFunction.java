/*
 * Stateless three-argument callback that casts its inputs to m7_2, Composer and Integer and
 * forwards them to PresetImportComposableLambdas.paddingContent.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.foundation.layout.m7_2;

import kotlin.jvm.functions.Function3;

public final class ImportPaddingContentFunction implements Function3 {
	@Override
	public final Object invoke(Object o, Object o1, Object o2) {
		return PresetImportComposableLambdas.paddingContent((m7_2) o, (androidx.compose.runtime.Composer) o1, (Integer) o2);
	}
}
