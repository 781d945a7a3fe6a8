/*
 * Hosts a formula editor that renders the edited text through an ExpressionTemplate bound to the
 * current module and shows the result in a preview TextView, sending the parser's output back to
 * the editor. Every change from the EditorView arrives through onTextUpdated and goes through
 * setFormula2, which keeps formulaText; saving, favourites and external editors all use that text.
 * A child fragment container shows sample lists, and back presses unwind its back stack before the
 * host sees them. The options menu lists external editor apps found at creation, a settings dialog
 * that stores EditorOptions in preferences, a favourite saver that runs on a background task, and
 * a save action that closes the editor.
 */
package org.lansaza.lib.editor.expression;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.ContentManager;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.editor.BackInterceptor;
import org.lansaza.lib.editor.dialogs.BaseEditorDialog;
import org.lansaza.lib.editor.expression.samples.AllSamplesFragment;
import org.lansaza.lib.editor.expression.samples.Sample;
import org.lansaza.lib.editor.expression.samples.UriSamplesFragment;
import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.utils.AnalyticsTracker;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * Editor dialog for a formula expression, showing a live preview of the rendered result
 */
public class ExpressionEditorDialog extends BaseEditorDialog implements BackInterceptor, EditorView.TextUpdateListener {

    public static final String ARG_BBCODE = "bbcode";
    public static final String ARG_CONSTANTS = "constants";

    // Request code used when launching an external expression editor
    private static final int REQUEST_CODE = 768;

    /**
     * Created in onActivityCreated; setFormula2 and buildPreviewText use it without a check, while
     * onUpdateFlags tests it for null.
     */
    private ExpressionTemplate parser;
    private EditorView editorView;
    private TextView previewView;
    /**
     * Starts empty, so save, restore and external editors have a value before the first edit.
     */
    private String formulaText = "";
    /**
     * Each array index is also used as the menu item id of that app in onCreateOptionsMenu and is
     * matched back in onOptionsItemSelected.
     */
    private ResolveInfo[] resolveInfos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveInfos = IntentHelper.queryKodeEditors(getEditorActivity().getPackageManager());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container, no layout is inflated and the fragment gets no view.
        if (container == null) {
            return null;
        }
        View v = inflater.inflate(R.layout.kw_dialog_text_editor, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parser = new ExpressionTemplate(getKContext());
        // Set before any constants or rendering, so every preview built by this parser sees this
        // variable.
        parser.setStringVariable("org.lansaza.content.no_fetch", "true");

        previewView = (TextView) getView().findViewById(R.id.preview);

        editorView = (EditorView) getView().findViewById(R.id.formula_editor);
        editorView.setRenderModule(getModule());
        editorView.setCallbacks(this);
        // BBCode mode depends only on whether the ARG_BBCODE argument is a non-empty string; the
        // sample list and preview rendering use the same test.
        editorView.setShowBBCode(hasBBCodeArg());
        if (getArguments() != null) {
            editorView.setFormulaHint(getArguments().getString("org.lansaza.args.editor.PREF_CLASS"));
        }

        // Empties the child back stack before the root sample list replaces the container, so
        // interceptBackPress starts from zero entries.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        AllSamplesFragment sampleFragment = AllSamplesFragment.newInstance(hasBBCodeArg());
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, sampleFragment)
                .commit();

        // Each constant becomes a parser variable under the same key, before the first preview
        // below is rendered.
        if (getArguments() != null && getArguments().containsKey(ARG_CONSTANTS)) {
            Bundle b = getArguments().getBundle(ARG_CONSTANTS);
            for (String k : b.keySet()) {
                parser.setVariable(k, b.get(k));
            }
        }

        // A null current value leaves formulaText empty and renders no preview here.
        String value = getCurrentValue();
        if (value != null) {
            setFormula2(value);
        }

        editorView.requestFocus();
    }

    private boolean hasBBCodeArg() {
        return getArguments() != null && !TextUtils.isEmpty(getArguments().getString(ARG_BBCODE));
    }

    @Override
    protected void onUpdateFlags(@NonNull UpdateFlags updateFlags) {
        super.onUpdateFlags(updateFlags);
        if (parser != null) {
            // Re-renders the current text only when the update touches variables the parser
            // reports, so unrelated updates leave the preview as it is.
            if (parser.getVariables().intersects(updateFlags)) {
                setFormula2(formulaText);
            }
        }
    }

    public void setFormula2(String text) {
        formulaText = text;
        // Text containing "[/bl]" gets a software layer on the preview; any other text gets no
        // layer.
        previewView.setLayerType(StringUtils.contains(text, "[/bl]") ? View.LAYER_TYPE_SOFTWARE:View.LAYER_TYPE_NONE, null);
        previewView.setText(buildPreviewText(text, null));
        // The parser output read after this render is passed to the editor, so what it shows
        // matches the text just rendered.
        editorView.setException(parser.getOutput());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Options are read again from preferences on every restore, and formulaText is then pushed
        // back into the editor with the same second argument used when an external editor returns
        // without append.
        applyOptions(EditorPrefs.getInstance(getEditorActivity()).getFormulaEditorOptions());
        if (editorView != null) {
            editorView.setFormulaText(formulaText, true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuBuilder builder = new MenuBuilder(getEditorActivity(), menu);
        // External editor items get ids 0 to n-1, their index into resolveInfos.
        if (resolveInfos != null && resolveInfos.length > 0) {
            PackageManager packageManager = getEditorActivity().getPackageManager();
            for (int i = 0; i < resolveInfos.length; i++) {
                ResolveInfo info = resolveInfos[i];
                Drawable icon = info.loadIcon(packageManager);
                builder.addItem(i, info.loadLabel(packageManager), icon);
            }
        }
        builder.addIconItem(R.id.action_settings, R.string.editor_settings_layer_settings, CommunityMaterial.Icon2.cmd_settings);
        builder.addIconItem(R.id.action_star, R.string.action_star, CommunityMaterial.Icon2.cmd_star);
        builder.addIconItem(R.id.action_save, R.string.action_save, CommunityMaterial.Icon.cmd_check);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The dialog is pre-checked from the stored mask; confirming calls onOptionsSelected,
        // which stores and applies the new mask at once.
        if (id == R.id.action_settings) {
            EditorPrefs prefs = EditorPrefs.getInstance(getEditorActivity());
            Integer[] selectedOptions = prefs.getFormulaEditorOptions().getSelectedOptions();
            new MaterialDialog.Builder(getEditorActivity())
                    .title(R.string.editor_settings_layer_settings)
                    .itemsCallbackMultiChoice(selectedOptions,
                            (dialog, which, text) -> onOptionsSelected(prefs, dialog, which, text))
                    .items(EditorOptions.getOptionLabels(getEditorActivity()))
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .show();
        }
        // The value is stored and editing finished before the module's update flags are broadcast,
        // and only then does the activity finish with a result.
        if (id == R.id.action_save) {
            saveValue(formulaText);
            finishEditing();
            if (getModule() != null) {
                ContentManager.getInstance().updateContent(getModule().getUpdateFlags());
            }
            getEditorActivity().finishWithResult(true, false);
        }
        if (id == R.id.action_star) {
            // The favourite name must be 2 to 80 characters of plain text; saving hands it to
            // saveFormula together with the current formulaText.
            new MaterialDialog.Builder(getEditorActivity())
                    .title(R.string.action_fave)
                    .inputType(1)
                    .inputRange(2, 80)
                    .positiveText(R.string.action_save)
                    .input(R.string.editor_text_function_fave_name, R.string.empty, false,
                            (dialog, input) -> saveFormula(dialog, input))
                    .show();
        } else if (resolveInfos != null && id >= 0 && id < resolveInfos.length) {
            // An id inside resolveInfos selects an external editor app; the current formula goes
            // out as an extra, and the reply comes back to onActivityResult under REQUEST_CODE.
            Intent intent = IntentHelper.createEditIntent(resolveInfos[id]);
            intent.putExtra("org.lansaza.extra.KODE", formulaText);
            startActivityForResult(intent, REQUEST_CODE);
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveFormula(MaterialDialog dialog, CharSequence input) {
        // Arguments are formula then name; doInBackground reads them as strings[0] and strings[1]
        // in that order.
        new SaveFormulaTask(getActivity(),
                R.string.editor_dialog_saving)
                .execute(formulaText, input.toString());
        toggleKeyboard(false);
    }

    private boolean onOptionsSelected(EditorPrefs prefs, MaterialDialog dialog, Integer[] which,
            CharSequence[] text) {
        // The checked positions become a mask that is stored before it is applied, so the next
        // restore and the next settings dialog see the same choice.
        EditorOptions options = new EditorOptions(which);
        prefs.setFormulaEditorOptions(options.getFlags());
        applyOptions(options);
        return true;
    }

    private void applyOptions(@NonNull EditorOptions options) {
        if (editorView != null) {
            editorView.setOptions(options);
        }
        if (previewView != null) {
            // The preview only switches between small and medium; getPreviewStyle does not use the
            // monospace bit.
            previewView.setTextAppearance(getEditorActivity(), options.getPreviewStyle());
        }
    }

    @Override
    public void onTextUpdated(String value) {
        setFormula2(value);
    }

    public void showSample(Uri uri) {
        UriSamplesFragment fragment = UriSamplesFragment.newInstance(uri);
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        // Adding to the back stack lets interceptBackPress return to the previous sample list
        // instead of closing the dialog.
        trans.addToBackStack(null);
        trans.replace(R.id.container, fragment)
                .commit();
        // The screen is logged under the source name derived from the sample's URI.
        AnalyticsTracker.getInstance(getEditorActivity())
                .logScreen(Sample.getSourceName(uri));
    }

    /**
     * Renders value with the current module. When updateFlags is given, the variables the parser
     * used are merged into it so the caller can tell which updates affect this text; setFormula2
     * passes null. The result is a spannable when the BBCode argument is set and the plain
     * rendered string otherwise.
     */
    public CharSequence buildPreviewText(String value, @Nullable UpdateFlags updateFlags) {
        parser.setText(value);
        String preview = parser.renderWith(getModule());
        if (updateFlags != null) {
            updateFlags.merge(parser.getVariables());
        }
        if (hasBBCodeArg()) {
            return BBCodeParser.toSpannable(getKContext(), preview);
        } else {
            return preview;
        }
    }

    public void insertText(String text, boolean padded) {
        if (editorView != null) {
            editorView.setFormulaText(text, padded);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this dialog's request that carries the code extra is used; APPEND
        // defaults to false, which passes true as the second argument to setFormulaText.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data.hasExtra("org.lansaza.KODE")) {
            boolean appendToText = data.getBooleanExtra("org.lansaza.extra.APPEND", false);
            editorView.setFormulaText(data.getStringExtra("org.lansaza.KODE"), !appendToText);
        }
    }

    @Override
    public boolean interceptBackPress() {
        // Each back press pops one sample fragment while any are stacked; at an empty stack it
        // returns false so the host handles the press.
        if (getChildFragmentManager().getBackStackEntryCount() != 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveFormulaTask extends ProgressAsyncTask<String, Void, Throwable> {
        SaveFormulaTask(Context context, @StringRes int messageResId) {
            super(context, messageResId);
        }

        @Override
        protected Throwable doInBackground(String... strings) {
            try {
                Sample.addFave(getContext(), strings[0], strings[1]);
            } catch (IOException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Throwable throwable) {
            super.onPostExecute(throwable);
            if (throwable != null) {
                KustomAppUtils.postErrorToast(getContext(), throwable);
            }
        }
    }
}
