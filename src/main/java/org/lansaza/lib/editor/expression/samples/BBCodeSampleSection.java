/*
 * Describes the section that lists BBCode samples. Its title and description come from string
 * resources and its icon is a bold-format glyph.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.ThemeUtils;

class BBCodeSampleSection extends SampleSection {

    BBCodeSampleSection(Context context) {
        super(context.getString(R.string.editor_text_function_bbcode),
                context.getString(R.string.editor_text_function_bbcode_desc), -2);
    }

    @Override
    public Drawable getIcon(Context context) {
        return ThemeUtils.getIconDrawable(CommunityMaterial.Icon.cmd_format_bold, context);
    }

    @Override
    public Uri getUri() {
        // The Uri carries only the BBCode authority, which SampleEntry.resolveEntries routes to
        // the BBCode span samples.
        return SampleEntry.getBBCodeUri();
    }
}
