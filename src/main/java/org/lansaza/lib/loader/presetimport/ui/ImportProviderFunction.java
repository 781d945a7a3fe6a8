/*
 * One-argument handler that captures a Function0 action and a PresetImportViewModel, then passes
 * both, with the incoming event cast to PresetImportUiEvent, to
 * PresetImportUIKt.produceEmitBoxLoaded.
 */
package org.lansaza.lib.loader.presetimport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ImportProviderFunction implements Function1 {
	public final Function0 action;
	public final PresetImportViewModel viewModel;

	public ImportProviderFunction(Function0 action, PresetImportViewModel viewModel) {
		this.action = action;
		this.viewModel = viewModel;
	}

	@Override
	public final Object invoke(Object o) {
		return PresetImportUIKt.produceEmitBoxLoaded(action, viewModel, (PresetImportUiEvent) o);
	}
}
