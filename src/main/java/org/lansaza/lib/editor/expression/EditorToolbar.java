/*
 * Horizontal toolbar of equally weighted `ExpressionToolbarButton`s. Three fixed buttons carry
 * string tags, followed, when BBCode is enabled, by one button per BBCode tag that uses a target.
 * Each button calls back into `insertText` or `insertWrapped`, which pass the request to the
 * parent view when that parent is an `EditorView`. Toggling BBCode rebuilds all buttons.
 * `setInsideFormula` pushes a flag down to every button.
 */
package org.lansaza.lib.editor.expression;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.render.RenderModule;

public class EditorToolbar extends LinearLayout implements ExpressionToolbarButton.Callback {

    /**
     * Field initializers run before each constructor body, so this is already true when the
     * constructors call `buildButtons()`.
     */
    private boolean showBBCode = true;
    private RenderModule renderModule;

    public EditorToolbar(Context context) {
        super(context);
        buildButtons();
    }

    public EditorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildButtons();
    }

    public EditorToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildButtons();
    }

    /**
     * The tag is either a string key or a `BBCodeTag` object. Weight 1 on wrap_content spreads any
     * extra width evenly across the buttons.
     */
    private void addButton(IIcon icon, Object tag) {
        ExpressionToolbarButton button = new ExpressionToolbarButton(getContext());
        button.setCallback(this);
        button.setTag(tag);
        button.setIcon(icon);
        // Each button copies the flag when it is created, so a change only takes effect through a
        // rebuild, as done in `setShowBBCode`.
        button.setUseBBCode(showBBCode);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        addView(button, lp);
    }

    private void buildButtons() {
        setOrientation(HORIZONTAL);
        // Clearing the row first stops a rebuild from appending duplicate buttons.
        removeAllViews();
        addButton(CommunityMaterial.Icon.cmd_earth, "globals");
        addButton(CommunityMaterial.Icon2.cmd_palette, "color");
        addButton(CommunityMaterial.Icon2.cmd_star, "faves");
        if (showBBCode) {
            for (BBCodeParser.BBCodeTag tag : BBCodeParser.getTags()) {
                // Only tags that use a target get a button.
                if (tag.useTarget()) {
                    addButton(tag.getIcon(), tag);
                }
            }
        }
    }

    @Override
    public void insertText(String text) {
        // Outside an `EditorView` parent, button text requests are silently dropped.
        if (getParent() instanceof EditorView) {
            ((EditorView) getParent()).setFormulaText(text, false);
        }
    }

    @Override
    public void insertWrapped(String open, String close) {
        // Opening and closing markers are passed to the parent `EditorView` together, so it can
        // wrap them around its text.
        if (getParent() instanceof EditorView) {
            ((EditorView) getParent()).insertWrapped(open, close);
        }
    }

    public RenderModule getRenderModule() {
        return renderModule;
    }

    /**
     * Only `ExpressionToolbarButton` children receive the flag. Any other child views are skipped.
     */
    public void setInsideFormula(boolean value) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ExpressionToolbarButton) {
                ((ExpressionToolbarButton) getChildAt(i)).setInsideFormula(value);
            }
        }
    }

    /**
     * The module is only stored for `getRenderModule()`. Setting it does not rebuild the buttons.
     */
    public void setRenderModule(RenderModule renderModule) {
        this.renderModule = renderModule;
    }

    public void setShowBBCode(boolean showBBCode) {
        this.showBBCode = showBBCode;
        buildButtons();
    }
}
