/*
 * Two-argument callback that captures nine values (modifier, Uri, name, variant, PresetInfo,
 * painter, onEvent handler and two ints) and passes them, followed by the composer and integer
 * given at invoke time, to PresetImportUIKt.importPresetPreview.
 */
package org.lansaza.lib.loader.presetimport.ui;

import android.net.Uri;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.api.preset.PresetInfo;
import org.lansaza.config.variants.PresetVariant;

public final class ImportPreviewFunction implements Function2 {
	public final androidx.compose.ui.Modifier modifier;
	public final Uri uri;
	public final String name;
	public final PresetVariant variant;
	public final PresetInfo info;
	public final androidx.compose.ui.graphics.painter.Painter painter;
	public final Function1 onEvent;
	public final int changed;
	public final int defaults;

	/**
	 * Parameter order matters: the two trailing ints are stored separately and forwarded in the
	 * same positions, so swapping them here would swap them in the call.
	 */
	public ImportPreviewFunction(androidx.compose.ui.Modifier modifier, Uri uri, String name, PresetVariant variant,
			PresetInfo info, androidx.compose.ui.graphics.painter.Painter painter, Function1 onEvent, int changed,
			int defaults) {
		this.modifier = modifier;
		this.uri = uri;
		this.name = name;
		this.variant = variant;
		this.info = info;
		this.painter = painter;
		this.onEvent = onEvent;
		this.changed = changed;
		this.defaults = defaults;
	}

	@Override
	public final Object invoke(Object o, Object o1) {
		return PresetImportUIKt.importPresetPreview(modifier, uri, name, variant, info, painter, onEvent, changed,
				defaults, (androidx.compose.runtime.Composer) o, (Integer) o1);
	}
}
