/*
 * Holds a package-private static PresetImportViewModel slot, null until assigned, and a public
 * static, non-final class name string.
 */
package org.lansaza.lib.loader.presetimport.ui;

@dagger.internal.e_2
@dagger.internal.j_2
public final class ImportCacheHolder {
	@dagger.internal.m_2
	static PresetImportViewModel viewModel;
	public static String generatedClassName = "org.lansaza.lib.loader.presetimport.ui.g0";
}
