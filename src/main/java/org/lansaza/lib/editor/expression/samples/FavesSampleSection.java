/*
 * Describes the favourites section: title and description come from string resources and the icon
 * is a star. Its Uri is the only one whose entries SampleEntry.saveEntries can write back.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.ThemeUtils;

class FavesSampleSection extends SampleSection {

    FavesSampleSection(@NonNull Context context) {
        super(context.getString(R.string.editor_text_function_faves),
                context.getString(R.string.editor_text_function_faves_desc), -3);
    }

    @Override
    public Drawable getIcon(Context context) {
        return ThemeUtils.getIconDrawable(CommunityMaterial.Icon.cmd_star, context);
    }

    @Override
    public Uri getUri() {
        // The authority alone identifies the favourites, so this Uri has no path segment.
        return SampleEntry.getFavesUri();
    }
}
