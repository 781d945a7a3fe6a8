/*
 * Stateless supplier that returns PresetImportViewModel.getImporter() each time it is invoked.
 */
package org.lansaza.lib.loader.presetimport.ui;

import kotlin.jvm.functions.Function0;

public final class ImportResourceSupplier implements Function0 {
	@Override
	public final Object invoke() {
		return PresetImportViewModel.getImporter();
	}
}
