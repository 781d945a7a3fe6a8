/*
 * Implements one editor toolbar button. Its click action is chosen by its view tag and delivered
 * through a Callback, either as plain text or as an open/close pair to wrap around. A BBCode tag
 * object becomes a pair split at its "text" placeholder. The strings "color", "faves" and
 * "globals" open pickers, and any other string tag is inserted as is. The pickers run only when
 * the parent is an EditorToolbar, and the globals picker also needs that toolbar's render module.
 * The insideFormula and useBBCode fields, set by the owner, decide whether colors and globals go
 * in as BBCode wraps or as plain values, and whether BBCode tag buttons are disabled.
 */
package org.lansaza.lib.editor.expression;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.ArrayList;

import net.margaritov.preference.colorpicker.ColorPickerDialogView;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.expression.samples.Sample;
import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.IconUtils;
import org.lansaza.lib.utils.UnitHelper;

/**
 * An editor toolbar button. Normally used inside an {@link EditorToolbar}. If the tag contains a
 * {@link BBCodeParser.BBCodeTag} will behave accordingly.
 */
public class ExpressionToolbarButton extends FrameLayout implements View.OnClickListener {

    /**
     * These three tag strings open pickers; every other string tag is inserted literally by
     * onClick.
     */
    protected static final String TAG_GLOBALS = "globals";
    protected static final String TAG_COLOR = "color";
    protected static final String TAG_FAVES = "faves";

    private ImageView iconView;
    private Callback callback;
    private boolean insideFormula = false;
    private boolean useBBCode = false;

    public ExpressionToolbarButton(Context context) {
        super(context);
        initView(context);
    }

    public ExpressionToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExpressionToolbarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the button layout into this frame and routes clicks on the whole frame to onClick.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        inflater.inflate(R.layout.kw_expression_editor_toolbar_button, this, true);
        iconView = findViewById(R.id.icon);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks before setCallback has been called do nothing.
        if (callback == null) {
            return;
        }
        if (getTag() instanceof BBCodeParser.BBCodeTag) {
            String tagExample = ((BBCodeParser.BBCodeTag) getTag()).target();
            // The tag's example is split at the literal word "text"; a target such as
            // "[b]text[/b]" gives "[b]" to open and "[/b]" to close.
            String[] tagParts = tagExample.split("text");
            callback.insertWrapped(tagParts[0], tagParts[1]);
        } else if (getTag() instanceof String) {
            String tag = (String) getTag();
            switch (tag) {
                case TAG_COLOR:
                    showColorPicker();
                    break;
                case TAG_FAVES:
                    showFavesPicker();
                    break;
                case TAG_GLOBALS:
                    showGlobalsPicker();
                    break;
                default:
                    callback.insertText(tag);
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setIcon(IIcon icon) {
        iconView.setImageDrawable(
                IconUtils.INSTANCE.getColoredIcon(icon, getContext(), R.attr.kustomIcons));
        this.invalidate();
    }

    public void setInsideFormula(boolean insideFormula) {
        this.insideFormula = insideFormula;
        // Only BBCode tag buttons change here: inside a formula they are disabled and dimmed to
        // 30% opacity. insideFormula still affects color and global insertion for every button.
        if (getTag() instanceof BBCodeParser.BBCodeTag) {
            setEnabled(!insideFormula);
            setAlpha(insideFormula ? 0.3f : 1f);
        }
    }

    public void setUseBBCode(boolean useBBCode) {
        this.useBBCode = useBBCode;
    }

    @SuppressLint("InflateParams")
    private void showColorPicker() {
        if (!(getParent() instanceof EditorToolbar)) {
            return;
        }
        ColorPickerDialogView dialogView = (ColorPickerDialogView) LayoutInflater.from(
                getContext()).inflate(R.layout.kw_dialog_color_fragment, null);
        // The picker starts at dark gray with no old-color swatch, and the chosen color is read
        // only when OK is pressed.
        dialogView.setColor(Color.DKGRAY);
        dialogView.hideOldColor();
        new MaterialDialog.Builder(getContext())
                .customView(dialogView, false)
                .positiveText(android.R.string.ok)
                .onPositive((dialog, which) -> insertColor(dialogView, dialog, which))
                .show();
    }

    private void showFavesPicker() {
        if (!(getParent() instanceof EditorToolbar)) {
            return;
        }
        Sample[] samples = Sample.loadFaves(getContext());
        if (samples.length > 0) {
            ArrayList<String> titles = new ArrayList<>(samples.length);
            ArrayList<String> values = new ArrayList<>(samples.length);
            // Titles show each favourite's description, while the expression at the same index is
            // what gets inserted, so both lists must stay index-aligned.
            for (Sample s : samples) {
                titles.add(s.getDescription());
                values.add(s.getExpression());
            }

            new MaterialDialog.Builder(getContext())
                    .title(R.string.editor_text_function_faves)
                    .items((CharSequence[]) titles.toArray(new String[titles.size()]))
                    .itemsCallback((dialog, itemView, position, text) ->
                            insertFave(values, dialog, itemView, position, text))
                    .show();
        } else {
            new MaterialDialog.Builder(getContext())
                    .title(R.string.editor_text_function_faves)
                    .content(R.string.editor_text_function_faves_empty)
                    .show();
        }
    }

    private void showGlobalsPicker() {
        if (!(getParent() instanceof EditorToolbar)) {
            return;
        }
        EditorToolbar toolbar = (EditorToolbar) getParent();
        RenderModule module = toolbar.getRenderModule();
        if (module == null) {
            return;
        }
        GlobalsContext globalsContext = module.getKContext().getGlobalsContext();
        // A missing globals context gives an empty list, which leads to the "none" message dialog
        // below.
        GlobalVar[] globalVars = globalsContext != null ? globalsContext.getGlobals()
                : new GlobalVar[0];

        ArrayList<CharSequence> titles = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (GlobalVar v : globalVars) {
            // Each row reads like "name (type label)", while values keep only the name at the same
            // index for insertGlobal.
            titles.add(String.format("%s (%s)", v.getName(), v.getType().label(getContext())));
            values.add(v.getName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getContext());
        if (titles.size() > 0) {
            builder.setTitle(getContext().getString(R.string.editor_settings_layer_globals))
                    .setItems(titles.toArray(new CharSequence[titles.size()]),
                            (dialog, which) -> handleGlobalChoice(globalsContext, values, dialog, which))
                    .show();
        } else {
            builder.setTitle(getContext().getString(R.string.editor_settings_layer_globals))
                    .setMessage(R.string.dialog_globals_none)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    private void insertColor(ColorPickerDialogView view, MaterialDialog dialog, DialogAction action) {
        // State is saved before the color is read. The color becomes a hex ARGB string, wrapped as
        // "[c=hex]" with "[/c]" only outside a formula with BBCode on; otherwise the bare hex is
        // inserted.
        view.saveState();
        String colorHex = UnitHelper.colorToHexArgb(view.getColor());
        if (callback != null) {
            if (!insideFormula && useBBCode) {
                callback.insertWrapped(String.format("[c=%s]", colorHex), "[/c]");
            } else {
                callback.insertText(colorHex);
            }
        }
    }

    private void insertFave(ArrayList<String> values, MaterialDialog dialog, View view, int i,
            CharSequence charSequence) {
        if (callback != null) {
            callback.insertText(values.get(i));
        }
    }

    private void handleGlobalChoice(GlobalsContext globalsContext, ArrayList<String> values,
            DialogInterface dialog, int which) {
        insertGlobal(globalsContext, values.get(which));
    }

    private void insertGlobal(GlobalsContext context, CharSequence key) {
        GlobalVar globalVar = context.getGlobal(key.toString());

        BBCodeParser.BBCodeTag allTag = null;
        // Takes the first BBCode tag whose global type equals the type of the chosen global.
        for (BBCodeParser.BBCodeTag tag : BBCodeParser.getTags()) {
            if (globalVar.getType().equals(tag.getGlobalType())) {
                allTag = tag;
                break;
            }
        }
        // The plain $gv(name)$ reference is used inside formulas, without BBCode, or when no tag
        // matches the global's type.
        if (insideFormula || !useBBCode || allTag == null) {
            callback.insertText(String.format("$gv(%s)$", key));
        } else {
            // Formats the tag with "text" and with empty content, then splits where the "text"
            // content sits to get the opening and closing parts.
            String withText = allTag.format(key.toString(), "text");
            String withoutText = allTag.format(key.toString(), "");
            // Finds the first cut where inserting "text" into withoutText reproduces withText; for
            // example, withText "[x=g]text[/x]" and withoutText "[x=g][/x]" give cut 5. If nothing
            // matches, the loop stops at the string length, so the whole string becomes the
            // opening part and the closing part is empty.
            int cut = 0;
            while (cut < withoutText.length() && !withText.equals(
                    withoutText.substring(0, cut) + "text" + withoutText.substring(cut))) {
                cut++;
            }
            callback.insertWrapped(withoutText.substring(0, cut), withoutText.substring(cut));
        }
    }

    /**
     * insertText receives a single string; insertWrapped receives an opening and a closing string,
     * such as a BBCode tag pair.
     */
    interface Callback {
        void insertText(String text);

        void insertWrapped(String open, String close);
    }
}
