/*
 * Zero-argument action that captures an onEvent handler, a Uri, a name and a PresetVariant, and on
 * each invoke passes those same four values to PresetImportUIKt.emitLoadPreset.
 */
package org.lansaza.lib.loader.presetimport.ui;

import android.net.Uri;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.lansaza.config.variants.PresetVariant;

public final class ImportLoadSupplier implements Function0 {
	public final Function1 onEvent;
	public final Uri uri;
	public final String name;
	public final PresetVariant variant;

	/**
	 * The fields are final, so every invoke call uses the references given here, however often the
	 * action runs.
	 */
	public ImportLoadSupplier(Function1 onEvent, Uri uri, String name, PresetVariant variant) {
		this.onEvent = onEvent;
		this.uri = uri;
		this.name = name;
		this.variant = variant;
	}

	@Override
	public final Object invoke() {
		return PresetImportUIKt.emitLoadPreset(onEvent, uri, name, variant);
	}
}
