/*
 * A concrete layer that draws its children through an OverlapLayout, which is created in
 * onCreateView after the base layer has allocated its child list. Tiling, opacity and color-filter
 * settings go straight to that view, and the remaining keys are passed on to
 * LayerModule.onDataChanged. In the editor, on the root and in an environment without a unique
 * bitmap, the layout can be given its own drawing canvas.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.LayerTileMode;
import org.lansaza.lib.render.view.OverlapLayout;

public class OverlapLayerModule extends LayerModule {

    /**
     * Created in onCreateView and returned by onGetView as this layer's view.
     */
    private OverlapLayout overlapView;

    public OverlapLayerModule(KContext ctx, @Nullable RenderModule parent, @NonNull JsonObject moduleObject) {
        super(ctx, parent, moduleObject);
    }

    @Override
    public boolean shouldClipChildren() {
        return false;
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_overlap_layer_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_overlap_layer_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_inbox;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_folder;
    }

    @Override
    @NonNull
    protected String getShortTypeId() {
        return "OL";
    }

    @Override
    protected void onCreateView() {
        // The base setup runs first and allocates the child list before the layout is built.
        super.onCreateView();
        this.overlapView = new OverlapLayout(this, onRoot());
    }

    @Override
    protected boolean onDataChanged(String pref) {
        // Tiling is handled entirely here and returns true without consulting the base class.
        if (pref.equals("config_tiling")) {
            overlapView.setTileMode(getEnum(LayerTileMode.class, pref));
            return true;
        }

        if (pref.equals("config_alpha")) {
            overlapView.setFilterOpacity(getFloat("config_alpha"));
        } else if (pref.equals("config_filter")) {
            overlapView.setColorFilter(getEnum(BitmapColorFilter.class, pref));
        } else if (pref.equals("config_filter_amount")) {
            overlapView.setColorFilterAmount(getFloat(pref));
        } else if (pref.equals("config_filter_color")) {
            // Opaque white is the default passed to getColor for the filter color.
            overlapView.setColorFilterColor(getColor(getString(pref), 0xFFFFFFFF));
        }

        // The filter and alpha keys still reach LayerModule, whose config_ branch decides the
        // return value.
        return super.onDataChanged(pref);
    }

    @Override
    protected View onGetView() {
        return overlapView;
    }

    @Override
    public void requestFeature(int feature, boolean on) {
        super.requestFeature(feature, on);
        // The own drawing canvas is switched on only for this feature, and only in the editor, on
        // the root, in an environment without a unique bitmap.
        if (feature == DrawFlags.FLAG_OWN_DRAWING_CANVAS) {
            if (!KustomAppUtils.getEnvType().hasUniqueBitmap() && getKContext().isEditor() && onRoot()) {
                overlapView.setOwnDrawingCanvas(true);
            }
        }
    }

}
