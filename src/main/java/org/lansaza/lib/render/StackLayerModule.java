/*
 * Wraps a StackLayout view for a layer whose children are arranged by a stacking mode and spaced
 * by a margin, both pushed into the view from onDataChanged. It does not clip children. In the
 * editor it gives its view its own drawing canvas only when the environment lacks a unique bitmap
 * and the layer sits on the root.
 */
package org.lansaza.lib.render;

import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.R;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.options.LayerStacking;
import org.lansaza.lib.render.view.StackLayout;

public class StackLayerModule extends LayerModule {
    private final static String TAG = KLog.tagFor(StackLayerModule.class);

    private StackLayout stackView;


    public StackLayerModule(KContext ctx, RenderModule parent, JsonObject moduleObj) {
        super(ctx, parent, moduleObj);
    }

    @Override
    public boolean shouldClipChildren()
    {
        // Children may draw outside the stack's bounds.
        return false;
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_stack_layer_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_stack_layer_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_server;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_stack_folder;
    }

    @Override
    @NonNull
    protected String getShortTypeId() {
        return "SL";
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        stackView = new StackLayout(this);
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Both handled keys return true after updating the view; other keys go to the superclass.
        if (key.equals("config_stacking")) {
            LayerStacking stacking = getEnum(LayerStacking.class, key);
            stackView.setStacking(stacking);
            return true;
        } else if (key.equals("config_margin")) {
            // The configured size is truncated to whole pixels for the margin.
            stackView.setMargin((int) getSize(key));
            return true;
        }
        return super.onDataChanged(key);
    }

    @Override
    protected View onGetView() {
        return stackView;
    }

    @Override
    public void requestFeature(int feat, boolean value) {

        super.requestFeature(feat, value);
        if (feat == DrawFlags.FLAG_OWN_DRAWING_CANVAS) {
            // This is the opposite environment condition to the root's, and it applies only to a
            // stack placed directly on the root.
            if (!KustomAppUtils.getEnvType().hasUniqueBitmap() && getKContext().isEditor()
                    && onRoot()) {
                stackView.setOwnDrawingCanvas(true);
            }
        }

    }
}
