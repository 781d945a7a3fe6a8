/*
 * Draws a geometric shape through a ShapeView and pushes each "shape_" setting into that view as
 * it changes, handing every other key to PaintModule. The data, scaling and update callbacks all
 * use the view that onCreateView builds, so that method has to run first. When the scaling
 * changes, the size settings are read again. On each update the view's rotation helper decides
 * whether the rotate mode has to be invalidated.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.view.View;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.Shape;
import org.lansaza.lib.render.view.ShapeView;

/**
 * The module that draws a geometric shape (rectangle, circle, triangle...) through a
 * {@link ShapeView}, and owns every settings key that starts with "shape_".
 */
public class ShapeModule extends PaintModule {

    private ShapeView shapeView;

    public ShapeModule(KContext kContext, RenderModule parent, JsonObject moduleConfig) {
        super(kContext, parent, moduleConfig);
    }

    @Override
    protected void onCreateView() {
        shapeView = new ShapeView(getKContext(), onRoot());
    }

    @Override
    protected View onGetView() {
        return shapeView;
    }

    @Override
    protected String getShortTypeId() {
        return "SH";
    }

    @Override
    public String getSummary() {
        // The summary is the chosen Shape constant turned to text with toString.
        return getEnum(Shape.class, "shape_type").toString();
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Every shape_ key counts as handled, even one that matches no branch below, so none of
        // them reaches the parent.
        if (key.startsWith("shape_")) {
            if (key.equals("shape_type")) {
                shapeView.setShapeType(getEnum(Shape.class, key));
                // Only type, width and height request a content invalidation. Corners, angle and
                // the rotation settings just update the view.
                invalidateContentRequest();
            } else if (key.equals("shape_width")) {
                shapeView.setShapeWidth(getSize(key));
                invalidateContentRequest();
            } else if (key.equals("shape_height")) {
                shapeView.setShapeHeight(getSize(key));
                invalidateContentRequest();
            } else if (key.equals("shape_corners")) {
                shapeView.setShapeCorners(getFloat(key));
            } else if (key.equals("shape_angle")) {
                shapeView.setShapeAngle(getFloat(key));
            } else if (key.equals("shape_rotate_mode")) {
                shapeView.setRotateMode(getEnum(Rotate.class, key));
            } else if (key.equals("shape_rotate_offset")) {
                shapeView.setRotateOffset(getFloat(key));
            } else if (key.equals("shape_rotate_radius")) {
                shapeView.setRotateRadius(getSize(key));
            }
            return true;
        }
        return super.onDataChanged(key);
    }

    @Override
    protected void onScalingChanged() {
        super.onScalingChanged();
        // Only the settings read through getSize are pushed again here. Corners, angle and rotate
        // offset, read with getFloat, stay as they were.
        shapeView.setShapeWidth(getSize("shape_width"));
        shapeView.setShapeHeight(getSize("shape_height"));
        shapeView.setRotateRadius(getSize("shape_rotate_radius"));
    }

    @Override
    protected boolean onUpdate(UpdateFlags updateFlags) {
        boolean changed = super.onUpdate(updateFlags);
        // When the rotation helper needs the given flags, shape_rotate_mode is invalidated so it
        // is applied again. The update then counts as a change even when the parent reported none.
        if (shapeView.getRotationHelper().needsUpdate(updateFlags)) {
            invalidate("shape_rotate_mode");
            changed = true;
        }
        return changed;
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_shape_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_shape_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_shape;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_shape;
    }
}
