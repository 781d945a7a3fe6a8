/*
 * Toolbar button whose tag sets what a click does. A BBCodeParser.Span tag inserts the span's
 * sample split around the cursor. The strings "color", "globals" and "faves" open a color picker,
 * a list of globals or a list of saved favourites. Any other string replaces the cursor content
 * with itself. Results go out through ButtonCallback, and the insideFormula and useBBCode flags
 * choose between tag-wrapped and plain insertion. The dialogs open only while the button's parent
 * is an EditorToolbar.
 */
package org.lansaza.lib.editor.expression;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.ArrayList;

import net.margaritov.preference.colorpicker.ColorPickerDialogView;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.expression.samples.SampleEntry;
import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.ThemeUtils;
import org.lansaza.lib.utils.UnitHelper;

public class EditorToolbarButton extends FrameLayout implements  View.OnClickListener {
    static protected final String MODE_FAVES = "faves";
    static protected final String MODE_COLOR = "color";
    static protected final String MODE_GLOBALS = "globals";

    private ImageView iconView;
    private ButtonCallback callback;

    /**
     * Set through setInsideFormula; while true, colors and globals are inserted as plain values
     * instead of BBCode tags.
     */
    private boolean insideFormula = false;
    private boolean useBBCode = false;

    /**
     * onAppendToCursor receives the text placed before and after the cursor; onReplaceCursor
     * receives one value that replaces the cursor content.
     */
    interface ButtonCallback {
        void onAppendToCursor(String start, String end);
        void onReplaceCursor(String newCursorValue);
    }

    public EditorToolbarButton(Context context) {
        super(context);
        initView(context);
    }

    public EditorToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditorToolbarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        // With no callback, or a tag that is neither a Span nor a String, a click does nothing.
        if (callback != null) {
            if (getTag() instanceof BBCodeParser.Span) {
                // The sample marks the content with "text", so a sample like "[b]text[/b]" yields
                // "[b]" before the cursor and "[/b]" after it.
                String[] parts = ((BBCodeParser.Span) getTag()).getSample().split("text");
                callback.onAppendToCursor(parts[0], parts[1]);
            } else if (getTag() instanceof String) {
                String tag = (String)getTag();
                switch (tag) {
                    case MODE_COLOR:
                        showColorDialog();
                        break;
                    case MODE_GLOBALS:
                        showGlobalsDialog();
                        break;
                    case MODE_FAVES:
                        showFavesDialog();
                        break;
                    default:
                        callback.onReplaceCursor(tag);
                }
            }
        }
    }

    public void setUseBBCode(boolean enable) {
        useBBCode = enable;
    }

    public void setIcon(IIcon icon) {
        iconView.setImageDrawable(ThemeUtils.getIconDrawable(icon, getContext(), R.attr.kustomIcons));
        invalidate();
    }

    public void setCallback(ButtonCallback callback) {
        this.callback = callback;
    }

    public void setInsideFormula(boolean enabled) {
        insideFormula = enabled;
        // Only span buttons are disabled and dimmed to 30% alpha inside a formula; other buttons
        // stay enabled and read the flag when they insert.
        if (getTag() instanceof BBCodeParser.Span) {
            setEnabled(!enabled);
            setAlpha(enabled?0.3f:1f);
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            // The layout is attached into this FrameLayout, and the whole button becomes its own
            // click listener.
            inflater.inflate(R.layout.kw_expression_editor_toolbar_button, this, true);
            iconView = (ImageView) findViewById(R.id.icon);
            setOnClickListener(this);
        }
    }

    private void showFavesDialog() {
        if (getParent() instanceof EditorToolbar) {
            SampleEntry[] faves = SampleEntry.getFaveEntries();
            if (faves.length > 0) {
                // The two lists stay in step, so the index picked in the dialog selects the
                // matching expression.
                final ArrayList<String> list = new ArrayList<>(faves.length);
                final ArrayList<String> expressions = new ArrayList<>(faves.length);
                for (SampleEntry e: faves) {
                    list.add(e.getText());
                    expressions.add(e.getExpression());
                }
                new MaterialDialog.Builder(getContext())
                        .title(R.string.editor_text_function_faves)
                        .items(list.toArray(new String[list.size()]))
                        .itemsCallback((dialog, view, i, text) -> {
                            if (callback != null) {
                                callback.onReplaceCursor(expressions.get(i));
                            }
                        })
                        .show();
            } else {
                new MaterialDialog.Builder(getContext())
                        .title(R.string.editor_text_function_faves)
                        .content(R.string.editor_text_function_faves_empty)
                        .show();
            }
        }
    }

    @SuppressLint("InflateParams")
    private void showColorDialog() {
        if (getParent() instanceof EditorToolbar) {
            // Inflated without a parent because the dialog's custom view hosts it.
            final ColorPickerDialogView view = (ColorPickerDialogView) LayoutInflater.from(getContext()).inflate(R.layout.kw_dialog_color_fragment, null);
            // The picker starts at dark gray, and saveState runs before getColor reads the chosen
            // value.
            view.setColor(Color.DKGRAY);
            view.setReadOnlyMode();
            new MaterialDialog.Builder(getContext())
                    .customView(view, false)
                    .positiveText(android.R.string.ok)
                    .onPositive((materialDialog, dialogAction) -> {
                        view.saveState();
                        String argbColor = UnitHelper.convertToARGB(view.getColor());
                        if (callback != null) {
                            // Outside a formula with BBCode on, the color wraps the cursor as
                            // "[c=color]" and "[/c]"; otherwise the ARGB string alone replaces the
                            // cursor content.
                            if (!insideFormula && useBBCode) {
                                callback.onAppendToCursor(String.format("[c=%s]", argbColor), "[/c]");
                            } else {
                                callback.onReplaceCursor(argbColor);
                            }
                        }
                    })
                    .show();
        }
    }

    private void showGlobalsDialog() {
        if (getParent() instanceof EditorToolbar) {
            RenderModule renderModule = ((EditorToolbar) getParent()).getRenderModule();
            if (renderModule != null) {
                GlobalsContext globalsContext = renderModule.getKContext().getGlobalsContext();
                // A missing globals context is treated like one with no globals, which leads to
                // the "none" message below.
                GlobalVar[] globals = (globalsContext != null) ? globalsContext.getSortedGlobals() : new GlobalVar[0];
                ArrayList<CharSequence> globalsNiceNames = new ArrayList<>();
                ArrayList<CharSequence> globalsIds = new ArrayList<>();

                for (GlobalVar global : globals) {
                    // Each entry reads "title (type label)", and globalsIds holds the key at the
                    // same index for the click handler.
                    globalsNiceNames.add(String.format("%s (%s)",
                            global.getTitle(), global.getType().label(getContext())));
                    globalsIds.add(global.getKey());
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                if (globalsNiceNames.size() > 0) {
                    builder.setTitle(getContext().getString(R.string.editor_settings_layer_globals))
                            .setItems(globalsNiceNames.toArray(new CharSequence[globalsNiceNames.size()]),
                                    (dialogInterface, i) -> insertGlobal(globalsContext, globalsIds.get(i)))
                            .show();

                } else {
                    builder.setTitle(getContext().getString(R.string.editor_settings_layer_globals))
                            .setMessage(R.string.dialog_globals_none)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }
        }
    }

    /**
     * Looks up the global by key and takes the first BBCode span whose global type matches the
     * global's type. Inside a formula, without BBCode, or with no matching span, it inserts the
     * plain reference "$gv(id)$".
     */
    private void insertGlobal(GlobalsContext globalsContext, CharSequence globalId) {
        GlobalVar globalVar = globalsContext.getGlobalVar(globalId.toString());
        BBCodeParser.Span matchingSpan = null;
        for (BBCodeParser.Span span : BBCodeParser.getSpans()) {
            if (globalVar.getType().equals(span.getGlobalType())) {
                matchingSpan = span;
                break;
            }
        }
        if (insideFormula || !useBBCode || matchingSpan == null) {
            callback.onReplaceCursor("$gv(" + globalId + ")$");
        } else {
            // The span format is built with "text" and with empty content, and is split where the
            // "text" content sits into opening and closing parts around the cursor.
            String withText = matchingSpan.getFormat(globalId.toString(), "text");
            String withoutText = matchingSpan.getFormat(globalId.toString(), "");
            // Tries each insertion point from 0 upward until inserting "text" there reproduces
            // withText. For withText "<a>text</a>" and withoutText "<a></a>", cut stops at 3,
            // giving "<a>" and "</a>". If no point matches, cut ends at the full length, so
            // everything goes before the cursor.
            int cut = 0;
            while (cut < withoutText.length() && !withText.equals(
                    withoutText.substring(0, cut) + "text" + withoutText.substring(cut))) {
                cut++;
            }
            callback.onAppendToCursor(withoutText.substring(0, cut), withoutText.substring(cut));
        }
    }
}
