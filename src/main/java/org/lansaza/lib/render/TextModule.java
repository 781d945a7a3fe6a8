/*
 * Renders a text module: a template expression read from settings is evaluated and shown in an
 * auto-fitting text view, with size, rotation, alignment, filter and font taken from further
 * settings. onCreateView must run before most other methods, since it builds both the view and the
 * expression template that they use. Setting changes arrive through onDataChanged and are pushed
 * straight into the view. onUpdate, onGlobalChanged and onFillUsedFlags tie re-rendering to the
 * variables, functions and names the expression reports.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;
import java.util.Set;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KFile;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.FontSize;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.TextAlign;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.preset.validation.RequirementsSink;
import org.lansaza.lib.render.view.AutoFitTextView;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.utils.JsonUtils;


/**
 * Text module: renders the ExpressionTemplate expression into a AutoFitTextView and owns every settings key
 * that starts with "text_".
 */
public class TextModule extends PaintModule
{
    /**
     * Created in onCreateView; every setter in onDataChanged and onScalingChanged writes to it.
     */
    private AutoFitTextView textView;
    /**
     * Holds the parsed "text_expression" source and reports its variables, functions and defined
     * names.
     */
    private ExpressionTemplate expressionParser;

    @Override
    protected String getDefaultTitle()
    {
        return getStringResource(R.string.module_text_title);
    }

    @Override
    protected String getShortTypeId() {
        return "TX";
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_format_font;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_text;
    }

    @Override
    public String getSummary() {
        // Returns an empty string until onCreateView has built the template.
        return (expressionParser != null) ? expressionParser.renderWith(TextModule.this) : "";
    }

    /**
     * Yields null when "text_family" is unset; otherwise a file built from the stored font name.
     */
    private KFile getTypefaceFile()
    {
        String fontName = getString("text_family");
        return (fontName != null) ? new KFile.Builder(fontName).build() : null;
    }

    public TextModule(KContext context, RenderModule parent, JsonObject data)
    {
        super(context, parent, data);
    }

    @Override
    protected void onCreateView()
    {
        textView = new AutoFitTextView(getKContext(), onRoot());
        expressionParser = new ExpressionTemplate(getKContext());
    }

    @Override
    protected View onGetView() {
        return textView;
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_text_description);
    }

    @Override
    protected boolean onDataChanged(String key)
    {
        // Every key with the "text_" prefix is consumed here and returns true, including prefixed
        // keys with no branch below; other keys go to the parent.
        if (key.startsWith("text_")) {
            if (key.equals("text_expression")) {
                String newText = getString(key);
                // Used flags are marked dirty only when the new source is non-null and differs
                // from the current one, so re-applying the same expression skips that step.
                if ((newText != null) && (!newText.contentEquals(expressionParser.getSource()))) {
                    markUsedFlagsAsDirty();
                }
                expressionParser.setText(newText);
                textView.setText(expressionParser.renderWith(this));
            } else if (key.equals("text_size_type")) {
                textView.setFontSizeType(getEnum(FontSize.class, key));
                // Font size type, size, width and height change the content size, so these
                // branches also request a content refresh; rotation, lines, alignment and filter
                // do not.
                invalidateContentRequest();
            } else if (key.equals("text_rotate_mode")) {
                textView.setRotateMode(getEnum(Rotate.class, key));
            } else if (key.equals("text_rotate_offset")) {
                textView.setRotateOffset(getFloat(key));
            } else if (key.equals("text_rotate_radius")) {
                textView.setRotateRadius(getSize(key));
            } else if (key.equals("text_size")) {
                textView.setFontSize(getSize(key));
                invalidateContentRequest();
            } else if (key.equals("text_width")) {
                textView.setTextWidth((int) getSize(key));
                invalidateContentRequest();
            } else if (key.equals("text_height")) {
                textView.setTextHeight((int) getSize(key));
                invalidateContentRequest();
            } else if (key.equals("text_lines")) {
                textView.setMaxLines((int) getFloat(key));
            } else if (key.equals("text_align")) {
                textView.setTextAlign(getEnum(TextAlign.class, key));
            } else if (key.equals("text_filter")) {
                textView.setTextFilter(getEnumSet(TextFilter.class, key));
            } else if (key.equals("text_family")) {
                textView.setTypeface(getKContext().getFileManager().loadTypeface(getTypefaceFile()));
            }
            return true;
        }
        return super.onDataChanged(key);
    }

    @Override
    public void onFillUsedFlags(UpdateFlags flags, FeatureFlags fflags, Set<String> keys, RequirementsSink requirements)
    {
        super.onFillUsedFlags(flags, fflags, keys, requirements);
        // Reads expressionParser without a null check, so this must run after onCreateView.
        flags.merge((expressionParser.getVariables()));
        fflags.mergeWith(expressionParser.getFunctions());
        keys.addAll(expressionParser.getDefinedNames());
    }

    @Override
    protected void onGetResources(List<KFile> files, boolean includeHidden)
    {
        super.onGetResources(files, includeHidden);
        files.add(getTypefaceFile());
    }

    @Override
    @CallSuper
    protected void onGlobalChanged(@NonNull String key) {
        super.onGlobalChanged(key);
        // If global is used in the text.. we need to update it
        if (expressionParser.isDefined(key)) {
            invalidate("text_expression");
        }
    }

    @Override
    protected void onScalingChanged() {
        super.onScalingChanged();
        // Re-applies the four size-valued settings so the view gets the values getSize returns
        // under the new scaling.
        textView.setFontSize(getSize("text_size"));
        textView.setTextWidth((int) getSize("text_width"));
        textView.setTextHeight((int) getSize("text_height"));
        textView.setRotateRadius(getSize("text_rotate_radius"));
    }

    @Override
    protected boolean onUpdate(UpdateFlags updateFlags)
    {
        boolean updated = super.onUpdate(updateFlags);
        // An update touching any variable in the expression invalidates it and returns true at
        // once, skipping the rotation check below.
        if (updateFlags.intersects(expressionParser.getVariables())) {
            invalidate("text_expression");
            return true;
        }

        if (textView.getRotationHelper().needsUpdate(updateFlags)) {
            invalidate("text_rotate_mode");
            return true;
        }

        return updated;
    }


    @Override
    public void upgrade(int oldVersion)
    {
        super.upgrade(oldVersion);
        if (oldVersion < 2) {
            // Settings from before version 2 kept rotation as a single "text_rotate" number, read
            // here with a default of 0.
            int rotate = JsonUtils.getInt(getSettings(), "text_rotate", 0);
            // Example: a stored 45 becomes mode MANUAL with offset 45; zero or negative values are
            // left unconverted.
            if (rotate > 0 ) {
                setValue("text_rotate_mode", Rotate.MANUAL);
                setValue("text_rotate_offset", rotate);
            }
        }
        // Applies only in the widget environment, to modules saved before version 10 and not
        // inside a komponent.
        if (KEnv.getEnvType() == KEnvType.WIDGET &&
                oldVersion < 10 &&
                !inKomponent()){
            // Update default value for widget.
            if (getFloat("text_size") == 20) {
                // Only the exact old default of 20 is raised to 80; any other size the user picked
                // is kept.
                setValue("text_size", 80);
            }
        }
    }
}
