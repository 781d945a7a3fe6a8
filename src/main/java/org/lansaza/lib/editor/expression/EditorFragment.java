/*
 * Dialog fragment for editing a text expression, with a live preview, a child panel that lists
 * functions or shows one function's details, and menu actions. Each text change from the
 * EditorView callbacks goes through setExpressionString. That method parses the text with the
 * shared StringExpression, renders it into the preview and passes any parse errors back to the
 * editor. Saving stores the string, dismisses the dialog and posts an update request on the bus.
 * External editor apps are listed in the menu; their returned text comes back through
 * onActivityResult and is inserted at the cursor. The expression and views exist only after
 * onActivityCreated, so the methods that use them rely on that call having run.
 */
package org.lansaza.lib.editor.expression;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KEditorBus;
import org.lansaza.lib.KEditorEnv;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.KUpdateRequest;
import org.lansaza.lib.R;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.editor.OnBackPressedListener;
import org.lansaza.lib.editor.dialogs.BaseDialogFragment;
import org.lansaza.lib.editor.expression.samples.FunctionDetailFragment;
import org.lansaza.lib.editor.expression.samples.FunctionListFragment;
import org.lansaza.lib.editor.expression.samples.SampleEntry;
import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.parser.ExpressionContext;
import org.lansaza.lib.parser.StringExpression;
import org.lansaza.lib.utils.AnalyticsHelper;
import org.lansaza.lib.utils.MenuBuilder;

public class EditorFragment extends BaseDialogFragment implements OnBackPressedListener, EditorView.Callbacks {

    public static final String ARG_BBCODE = "bbcode";
    public static final String ARG_CONSTANTS = "constants";

    /**
     * Created in onActivityCreated and reused for every parse, so it keeps the constants and
     * options set there.
     */
    private StringExpression expression;

    /**
     * The last text set through setExpressionString; it is what save, favourites, external editors
     * and view-state restore use.
     */
    private String expressionString = "";

    private TextView previewView;
    private EditorView editorView;
    /**
     * Resolved once in onCreate; each entry's array index is also its menu item id.
     */
    private ResolveInfo[] kodeEditors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kodeEditors = KEditorEnv.getKodeEditors(getEditorActivity().getPackageManager());
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are not invoked for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // With no container there is nothing to attach to, so no layout is inflated.
        if (container == null) {
            return null;
        }

        return inflater.inflate(R.layout.kw_dialog_text_editor, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        expression = new StringExpression(getKContext());
        // Every parse made by this fragment runs with the content-no-fetch option set to "true".
        expression.setOption(ExpressionContext.OPTION_CONTENT_NO_FETCH, "true");

        previewView = (TextView) getView().findViewById(R.id.preview);
        editorView = (EditorView) getView().findViewById(R.id.formula_editor);
        editorView.setRenderModule(getRenderModule());
        editorView.setCallbacks(this);
        editorView.setShowBBCode(isBBCodeEnabled());
        if (getArguments() != null) {
            editorView.setFormulaHint(getArguments().getString("org.lansaza.args.editor.PREF_CLASS"));
        }

        // Clears every child entry, including a detail page left from an earlier instance, so the
        // function list below starts as the only page.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FunctionListFragment listFragment = FunctionListFragment.newInstance(isBBCodeEnabled());
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, listFragment).commit();

        // Each constant is copied into the expression under its bundle key before the first parse,
        // so the initial preview already resolves them.
        if (getArguments().containsKey(ARG_CONSTANTS)) {
            Bundle constantsBundle = getArguments().getBundle(ARG_CONSTANTS);
            for (String key : constantsBundle.keySet()) {
                expression.setConstants(key, constantsBundle.get(key));
            }
        }

        // getStringValue comes from the base dialog; a null value leaves the preview and editor
        // empty.
        String string = getStringValue();
        if (string != null) {
            setExpressionString(string);
        }

        editorView.requestFocus();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (editorView != null) {
            // Pushes the current string back into the editor after restore, passing true as the
            // newFormula flag.
            editorView.replaceCursor(expressionString, true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuBuilder builder = new MenuBuilder(getEditorActivity(), menu);

        // Each external editor gets its array index as its item id, so ids run 0 to length minus 1
        // and onOptionsItemSelected maps an id straight back to kodeEditors.
        if (kodeEditors != null && kodeEditors.length > 0) {
            PackageManager pm = getEditorActivity().getPackageManager();
            for (int i = 0; i < kodeEditors.length; i++) {
                ResolveInfo info = kodeEditors[i];
                Drawable d = info.loadIcon(pm);
                builder.add(i, info.loadLabel(pm), d);
            }
        }

        builder.add(R.id.action_star, R.string.action_star, CommunityMaterial.Icon.cmd_star);
        builder.add(R.id.action_save, R.string.action_save, CommunityMaterial.Icon.cmd_check);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            setValue(expressionString);
            dismiss();
            // The render module's update flags go out on the bus so listeners can refresh with the
            // saved value.
            KEditorBus.get().post(new KUpdateRequest(getRenderModule().getUpdateFlags()));
            getEditorActivity().getValidationDialog()
                    .showSnackBar(getEditorActivity(), getEditorActivity().getRenderPreset());
        }
        if (id == R.id.action_star) {

            // The name must be 2 to 80 characters and may not be empty; the save runs off the main
            // thread with the current expression and the typed name.
            new MaterialDialog.Builder(getEditorActivity())
                    .title(R.string.action_fave)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .inputRange(2, 80)
                    .positiveText(R.string.action_save)
                    .input(R.string.editor_text_function_fave_name,
                            R.string.empty,
                            false,
                            (dialog, input) -> {
                                new FaveSaveTask(getActivity(), R.string.editor_dialog_saving)
                                        .execute(new String[]{expressionString, input.toString()});
                                setKeyboardVisibility(false);
                            })
                    .show();

        } else if (kodeEditors != null && id >= 0 && id < kodeEditors.length) {
            // Menu ids below the editor count map to external kode editors
            Intent i = KEditorEnv.getKodeIntent(kodeEditors[id]);
            i.putExtra("org.lansaza.extra.KODE", expressionString);
            // Request code 768 is the one onActivityResult checks to accept the returned text.
            startActivityForResult(i, 768);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result counts only with RESULT_OK and a "org.lansaza.KODE" extra. A missing APPEND
        // extra means false, so the cursor content is replaced; true passes false instead.
        if (requestCode == 768 &&
                resultCode == Activity.RESULT_OK && data.hasExtra("org.lansaza.KODE")) {
            boolean append = data.getBooleanExtra("org.lansaza.extra.APPEND", false);
            editorView.replaceCursor(data.getStringExtra("org.lansaza.KODE"), !append);
        }
    }

    @Override
    public void onTextChanged(String text) {
        setExpressionString(text);
    }

    @Override
    public boolean onBackPressed() {
        // A non-zero count means a detail page from showDetails is on top; popping it returns to
        // the list and consumes the back press, while false leaves it to the host.
        if (getChildFragmentManager().getBackStackEntryCount() != 0) {
            getChildFragmentManager().popBackStackImmediate();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onUpdate(KUpdateFlags flags) {
        super.onUpdate(flags);
        // expression is null before onActivityCreated; the preview is rebuilt only when the
        // changed flags overlap what the last parse depended on.
        if (expression != null && expression.getUpdateFlags().containsAny(flags)) {
            setExpressionString(expressionString);
        }

    }

    public void setExpressionString(String string) {
        expressionString = string;
        // Text containing the closing tag "[/bl]" gets a software layer; any other text clears it.
        previewView.setLayerType(StringUtils.contains(string, "[/bl]")?View.LAYER_TYPE_SOFTWARE:View.LAYER_TYPE_NONE, null);
        previewView.setText(parseExpression(string, null));
        // The exceptions text comes from the parse inside parseExpression, so it must be read
        // after that call.
        editorView.setException(expression.getExceptionsText());
    }

    public void showDetails(Uri uri) {
        FunctionDetailFragment fragment = FunctionDetailFragment.newInstance(uri);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Adding to the back stack lets onBackPressed pop back to the function list.
        transaction.addToBackStack(null);
        transaction.replace(R.id.container, fragment).commit();

        AnalyticsHelper.getInstance(getEditorActivity()).onFunctionSelected(SampleEntry.getUriSimpleName(uri));
    }

    public void appendFunction(String string, boolean newFormula) {
        // Does nothing until onActivityCreated has set up the editor.
        if (editorView != null) {
            editorView.replaceCursor(string, newFormula);
        }
    }

    /**
     * Sets the input on the shared expression and parses it with the render module. When
     * updateFlags is given, the flags this parse depends on are added to it. With BBCode enabled
     * the parsed string is turned into styled text; otherwise it is returned as is.
     */
    public CharSequence parseExpression(String input, @Nullable KUpdateFlags updateFlags) {
        expression.setExpression(input);
        String parsed = expression.parse((getRenderModule()));
        if (updateFlags != null) {
            updateFlags.add(expression.getUpdateFlags());
        }
        return isBBCodeEnabled() ? BBCodeParser.parse(getKContext(), parsed) : parsed;
    }

    private boolean isBBCodeEnabled() {
        // Any non-empty bbcode argument enables it, for example "1" or "false"; a missing or empty
        // one disables it.
        return !TextUtils.isEmpty(getArguments().getString(ARG_BBCODE));
    }

    /**
     * Receives a two-element array, expression first and fave name second. It returns the thrown
     * IOException, or null on success, to the main thread.
     */
    private class FaveSaveTask extends ProgressAsyncTask {

        public FaveSaveTask(Context context, int messageId) {
            super(context, messageId);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveFave((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Throwable) result);
        }

        protected Throwable saveFave(String... strings) {
            Throwable ex = null;
            try {
                SampleEntry.storeFave(strings[0], strings[1]);
            } catch (IOException e) {
                ex = e;
            }
            return ex;
        }

        /**
         * The base class's post-execute handling runs first; a non-null exception is then reported
         * through KEnv.sError.
         */
        protected void handleResult(Throwable exception) {
            super.onPostExecute(exception);
            if (exception != null) {
                KEnv.sError(getContext(), exception);
            }
        }
    }
}
