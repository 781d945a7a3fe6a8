/*
 * List entry for the BBCode sample source. Its title and description come from string resources,
 * it shows a bold-format icon, and its URI makes Sample.loadSamples return one sample per BBCode
 * tag.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.utils.IconUtils;

class BbCodeSample extends SampleItem {

    BbCodeSample(Context context) {
        // Passes -2 as the third SampleItem argument; the other entries pass -3 for favourites, -1
        // for functions and 100 for plugins.
        super(
                context.getString(AppResources.StringIds.editor_text_function_bbcode),
                context.getString(AppResources.StringIds.editor_text_function_bbcode_desc),
                -2);
    }

    @Override
    public Drawable loadIcon(Context context) {
        return IconUtils.IconFactory.createIcon(CommunityMaterial.Icon.cmd_format_bold, context);
    }

    @Override
    public Uri getUri() {
        return Sample.getBbCodeUri();
    }
}
