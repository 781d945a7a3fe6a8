/*
 * Renders a configurable string along a curved path by forwarding each "text_"-prefixed setting to
 * a CurvedTextView built in onCreateView. The text comes from an ExpressionTemplate. Its variables
 * and defined names are reported through onFillUsedFlags. onUpdate and onGlobalChanged re-render
 * it by invalidating the key "text_expression_invalidate", which onDataChanged handles as a
 * re-render of the current source. Settings read with getSize are applied again when scaling
 * changes. The text_family file is listed as a resource whenever it parses as a KFile string.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;
import java.util.Set;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.preset.validation.RequirementsSink;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.options.CurvedTextMode;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.render.view.CurvedTextView;
import org.lansaza.lib.render.view.RotatingView;


/**
 * The module that renders text using a curved path. Internally leverages {@link CurvedTextView}
 */
public class CurvedTextModule extends PaintModule {

    private static final String TAG = KLog.tagOf(CurvedTextModule.class);

    /**
     * Created in onCreateView. The setters in onDataChanged, onScalingChanged and onUpdate use it
     * without a null check, so those paths assume the view already exists.
     */
    private CurvedTextView curvedTextView;
    /**
     * Holds the parsed text_expression source. It is also only created in onCreateView, which is
     * why getSummary checks it for null.
     */
    private ExpressionTemplate expression;

    /**
     * Instantiates a new Curved text module.
     *
     * @param kContext     the context
     * @param parent       the parent
     * @param moduleConfig the module configuration
     */
    public CurvedTextModule(KContext kContext, RenderModule parent, JsonObject moduleConfig) {
        super(kContext, parent, moduleConfig);
    }

    /**
     * Get the typeface reference by "text_family" config
     * @return the typeface file
     */
    private KFile getTypefaceFile() {
        // Returns null for any text_family value that KFile.isKfileString rejects. onGetResources
        // skips the null, while onDataChanged passes it straight to loadTypeface.
        String face = getString("text_family");
        if (KFile.isKfileString(face)) {
            return new KFile.Builder(face).build();
        } else {
            return null;
        }
    }

    @Override
    protected void onCreateView() {
        curvedTextView = new CurvedTextView(getKContext(), onRoot());
        expression = new ExpressionTemplate(getKContext());
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Every key with the text_ prefix is consumed here and returns true, even one no branch
        // recognizes, so the superclass never sees text_ keys.
        if (key.startsWith("text_")) {
            // text_expression_invalidate is not read as a setting. It only re-renders the current
            // expression, and onUpdate and onGlobalChanged use it for that without reparsing
            // anything.
            if (key.equals("text_expression_invalidate") || key.equals("text_expression")) {
                if (key.equals("text_expression")) {
                    String newExpression = getString(key);
                    // Only a non-null source that differs from the current one marks the used
                    // flags dirty, because onFillUsedFlags reads this template's variables. A null
                    // source skips the mark but is still passed to setText.
                    if (newExpression != null && !newExpression.contentEquals(expression.getSource())) {
                        markUsedFlagsAsDirty();
                    }
                    expression.setText(newExpression);
                }
                // Rendering runs after setText, so the view shows output of the newest source.
                curvedTextView.setText(expression.renderWith(this));
            } else if (key.equals("text_size")) {
                curvedTextView.setFontSize(getSize(key));
                // Only text_size and text_width request a content invalidation. The other setters
                // just update the view.
                invalidateContentRequest();
            } else if (key.equals("text_family")) {
                curvedTextView.setTypeface(getKContext().getFileManager().loadTypeface(getTypefaceFile()));
            } else if (key.equals("text_mode")) {
                curvedTextView.setCurvedTextMode(getEnum(CurvedTextMode.class, key));
            } else if (key.equals("text_width")) {
                curvedTextView.setTextWidth(getSize(key));
                invalidateContentRequest();
            } else if (key.equals("text_filter")) {
                curvedTextView.setTextFilter(getEnumSet(TextFilter.class, key));
            } else if (key.equals("text_spacing")) {
                curvedTextView.setTextSpacing(getSize(key));
            } else if (key.equals("text_angle")) {
                // The float is truncated toward zero, so 45.9 becomes an angle of 45.
                curvedTextView.setAngle((int) getFloat(key));
            } else if (key.equals("text_rotate_mode")) {
                curvedTextView.setRotateMode(getEnum(Rotate.class, key));
            } else if (key.equals("text_rotate_offset")) {
                curvedTextView.setRotateOffset(getFloat(key));
            } else if (key.equals("text_rotate_radius")) {
                curvedTextView.setRotateRadius(getSize(key));
            } else if (key.equals("text_ratio")) {
                curvedTextView.setPathScale(getFloat(key));
            } else if (key.equals("text_skew")) {
                curvedTextView.setPathSkew(getFloat(key));
            }
            return true;
        }
        return super.onDataChanged(key);
    }

    @Override
    public void onFillUsedFlags(UpdateFlags contentFlags, FeatureFlags featureFlags, Set<String> globals, RequirementsSink requirementsSink) {
        super.onFillUsedFlags(contentFlags, featureFlags, globals, requirementsSink);
        // Merges the expression's variables into the content flags, the same set onUpdate tests
        // the incoming flags against. Names the expression defines are added to globals.
        contentFlags.merge(expression.getVariables());
        globals.addAll(expression.getDefinedNames());
    }

    @Override
    protected void onGetResources(List<KFile> files, boolean includeHidden) {
        super.onGetResources(files, includeHidden);
        KFile typefaceFile = getTypefaceFile();
        if (typefaceFile != null) {
            files.add(typefaceFile);
        }
    }

    @Override
    protected void onGlobalChanged(@NonNull String global) {
        super.onGlobalChanged(global);
        // Re-renders only when the expression reports the changed name through isDefined.
        if (expression.isDefined(global)) {
            invalidate("text_expression_invalidate");
        }
    }

    @Override
    protected void onScalingChanged() {
        super.onScalingChanged();
        // Re-applies the four settings that onDataChanged reads with getSize, so they follow the
        // new scaling.
        curvedTextView.setFontSize(getSize("text_size"));
        curvedTextView.setTextWidth(getSize("text_width"));
        curvedTextView.setTextSpacing(getSize("text_spacing"));
        curvedTextView.setRotateRadius(getSize("text_rotate_radius"));
    }

    @Override
    protected boolean onUpdate(UpdateFlags updateFlags) {
        boolean changed = super.onUpdate(updateFlags);
        // The branches are exclusive. When the flags match both the expression's variables and the
        // rotation helper, this call only re-renders the text.
        if (updateFlags.intersects(expression.getVariables())) {
            invalidate("text_expression_invalidate");
            changed = true;
        } else if (((RotatingView) getView()).getRotationHelper().needsUpdate(updateFlags)) {
            invalidate("text_rotate_mode");
            changed = true;
        }
        return changed;
    }

    @Override
    public void upgrade(int currentWeNeed) {
        super.upgrade(currentWeNeed);
        // Applies only in the widget environment with currentWeNeed below 10, and only outside a
        // komponent. A text_size of exactly 20 becomes 80, while 24 stays 24.
        if ((KEnv.getEnvType() == KEnvType.WIDGET) && (currentWeNeed < 10)) {
            if (!inKomponent() && getFloat("text_size") == 20) {
                setValue("text_size", 80);
            }
        }
    }

    @Override
    protected String getShortTypeId() {
        return "CT";
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_curved_text_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_curved_text_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_format_italic;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_curved_text;
    }

    @Override
    public String getSummary() {
        // Before onCreateView has run, the summary is an empty string.
        return expression != null ? expression.renderWith(this) : "";
    }

    @Override
    protected View onGetView() {
        return curvedTextView;
    }
}
