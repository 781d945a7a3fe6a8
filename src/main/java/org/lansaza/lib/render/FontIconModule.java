/*
 * Renders a single icon from an icon set by forwarding each "icon_"-prefixed setting to a
 * FontIconView built in onCreateView. The icon_set value is used two ways. As a KFile reference it
 * names the font, loaded with loadVectorSet. As a family name it locates the set's JSON definition
 * through FontIconSet. Both files are reported as resources, but only when both resolve.
 * Size-based settings are re-applied on scaling changes.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.view.View;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.icons.FontIconSet;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.render.view.FontIconView;
import org.lansaza.lib.render.view.RotatingView;


/**
 * The module that renders font icons. Internally leverages {@link FontIconView}
 */
public class FontIconModule extends PaintModule {

    private static final String TAG = KLog.tagOf(FontIconModule.class);

    /**
     * Created in onCreateView. The other callbacks dereference it without a null check.
     */
    private FontIconView iconView;

    /**
     * Instantiates a new Font icon module
     *
     * @param kContext     the context
     * @param parent       the parent
     * @param moduleConfig the module configuration
     */
    public FontIconModule(KContext kContext, RenderModule parent, JsonObject moduleConfig) {
        super(kContext, parent, moduleConfig);
    }

    /**
     * Null when icon_set isn't a KFile string. In that case onDataChanged passes null to
     * loadVectorSet, and getSummary shows "Default".
     */
    private KFile getIconSetFile() {
        String face = getString("icon_set");
        if (KFile.isKfileString(face)) {
            return new KFile.Builder(face).build();
        } else {
            return null;
        }
    }

    /**
     * Unlike getIconSetFile, this passes any non-null icon_set value to
     * FontIconSet.getJsonSetFile, even one that isn't a KFile string.
     */
    private KFile getIconSetDefinition() {
        String familyName = getString("icon_set");
        return familyName != null ? FontIconSet.getJsonSetFile(familyName) : null;
    }

    @Override
    public String getSummary() {
        // Formats the font file's last path segment, or "Default", then the icon name. For
        // example, a non-KFile set with icon "star" gives "Default => star". getIconSetFile is
        // built twice here.
        return String.format("%s => %s", getIconSetFile() != null ? getIconSetFile().getUri().getLastPathSegment() : "Default", getString("icon_icon"));
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Every icon_ key returns true, recognized or not, so none of them reaches the superclass.
        if (key.startsWith("icon_")) {
            if (key.equals("icon_size")) {
                iconView.setSize(getSize(key));
                // Only icon_size requests a content invalidation. The other setters just update
                // the view.
                invalidateContentRequest();
            } else if (key.equals("icon_set")) {
                iconView.setIconSet(getKContext().getFileManager().loadVectorSet(getIconSetFile()));
            } else if (key.equals("icon_icon")) {
                iconView.setIcon(getString(key));
            } else if (key.equals("icon_rotate_mode")) {
                iconView.setRotateMode(getEnum(Rotate.class, key));
            } else if (key.equals("icon_rotate_offset")) {
                iconView.setRotateOffset(getFloat(key));
            } else if (key.equals("icon_rotate_radius")) {
                iconView.setRotateRadius(getSize(key));
            }
            return true;
        }
        return super.onDataChanged(key);
    }

    @Override
    protected void onGetResources(List<KFile> files, boolean includeHidden) {
        super.onGetResources(files, includeHidden);
        KFile font = getIconSetFile();
        KFile def = getIconSetDefinition();
        // The two files are added together or not at all, so a font without a definition
        // contributes nothing.
        if (font != null && def != null) {
            files.add(font);
            files.add(def);
        }
    }

    @Override
    protected void onScalingChanged() {
        super.onScalingChanged();
        // Re-applies the two settings that onDataChanged reads with getSize, so they follow the
        // new scaling.
        iconView.setSize(getSize("icon_size"));
        iconView.setRotateRadius(getSize("icon_rotate_radius"));
    }

    @Override
    protected boolean onUpdate(UpdateFlags updateFlags) {
        boolean changed = super.onUpdate(updateFlags);
        // The cast relies on FontIconView being a RotatingView. Replaying icon_rotate_mode re-applies
        // the rotate mode whenever the rotation helper asks for it.
        if (((RotatingView) getView()).getRotationHelper().needsUpdate(updateFlags)) {
            invalidate("icon_rotate_mode");
            changed = true;
        }
        return changed;
    }

    @Override
    protected String getShortTypeId() {
        return "FI";
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_fonticon_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_fonticon_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_puzzle;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_font_icon;
    }

    @Override
    protected View onGetView() {
        return iconView;
    }

    @Override
    protected void onCreateView() {
        iconView = new FontIconView(getKContext(), onRoot());
    }
}
