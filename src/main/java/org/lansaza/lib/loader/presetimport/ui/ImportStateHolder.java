/*
 * Holds a package-private static PresetImportViewModel slot, null until assigned, and the same
 * public, non-final class name string that ImportCacheHolder holds.
 */
package org.lansaza.lib.loader.presetimport.ui;

@dagger.internal.e_2
@dagger.internal.j_2
public final class ImportStateHolder {
	@dagger.internal.m_2
	static PresetImportViewModel viewModel;
	public static String generatedClassName = "org.lansaza.lib.loader.presetimport.ui.g0";
}
