/*
 * Two-argument callback that captures a PresetImportViewModel and a Uri, and for each ZipEntry and
 * InputStream it receives calls PresetImportViewModel$ZipImport.readEntry with all four, returning
 * its result.
 */
package org.lansaza.lib.loader.presetimport.ui;

import android.net.Uri;

import java.io.InputStream;
import java.util.zip.ZipEntry;

import kotlin.jvm.functions.Function2;

public final class ZipImportEntryFunction implements Function2 {
	public final PresetImportViewModel viewModel;
	public final Uri uri;

	public ZipImportEntryFunction(PresetImportViewModel viewModel, Uri uri) {
		this.viewModel = viewModel;
		this.uri = uri;
	}

	@Override
	public final Object invoke(Object o, Object o1) {
		return PresetImportViewModel$ZipImport.readEntry(viewModel, uri, (ZipEntry) o, (InputStream) o1);
	}
}
