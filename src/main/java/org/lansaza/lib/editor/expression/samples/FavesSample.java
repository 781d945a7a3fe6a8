/*
 * List entry for the user's favourite formulas. It shows a star icon, and its URI makes
 * Sample.loadSamples read the saved favourites file.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.utils.IconUtils;

class FavesSample extends SampleItem {

    FavesSample(@NonNull Context context) {
        // Passes -3 as the third SampleItem argument, unlike the -2, -1 and 100 used by the other
        // entries.
        super(
                context.getString(AppResources.StringIds.editor_text_function_faves),
                context.getString(AppResources.StringIds.editor_text_function_faves_desc),
                -3);
    }

    @Override
    public Drawable loadIcon(Context context) {
        return IconUtils.IconFactory.createIcon(CommunityMaterial.Icon2.cmd_star, context);
    }

    @Override
    public Uri getUri() {
        return Sample.getFavesUri();
    }
}
