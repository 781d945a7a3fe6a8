/*
 * Expression editor widget that stacks a toolbar, hint lines and an EditorTextView from one
 * inflated layout, and keeps the hints in step with the cursor. Each selection change recomputes
 * three pieces of state in order: whether the cursor is inside a $-delimited formula, which known
 * function call surrounds it and where its brackets sit, and which argument the cursor is in. The
 * hints and bracket highlighting are redrawn only when one of these changed. The top hint shows a
 * function signature or a caller-supplied formula hint, the bottom hint shows the current error
 * and argument description, and every text edit is forwarded to a TextUpdateListener.
 */
package org.lansaza.lib.editor.expression;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.lansaza.lib.R;
import org.lansaza.lib.parser.ExpressionEvaluator;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.ThemeUtils;
import org.lansaza.lib.utils.StringHelper;

public class EditorView extends LinearLayout implements TextWatcher, EditorTextView.SelectionListener {

    /**
     * Reused builders, cleared and refilled on each refresh, so the hint TextViews are always
     * given the latest content.
     */
    private final SpannableStringBuilder bottomHintText = new SpannableStringBuilder();
    private final SpannableStringBuilder topHintText = new SpannableStringBuilder();
    private TextUpdateListener callbacks;
    private EditorTextView editor;
    private View divider;
    private EditorToolbar toolbar;
    private TextView topHint;
    private TextView bottomHint;
    /**
     * Function whose call surrounds the cursor, or null when the cursor is outside a formula or
     * the enclosing bracket has no known two-character name.
     */
    private DocumentedFunction currentFunction = null;
    /**
     * Editor indices of the call's opening and closing brackets; both stay 0 when no bracket was
     * found.
     */
    private int functionStart = 0;
    private int functionEnd = 0;
    /**
     * Zero-based argument under the cursor; -1 means no function call applies.
     */
    private int argumentIndex = -1;
    private boolean inFormula = false;
    private String formulaHint = "";
    private Map<String, DocumentedFunction> functions;
    private final SpannableStringBuilder exceptionText = new SpannableStringBuilder();


    public EditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditorView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Builds the name lookup table used by the bracket scans; with duplicate names the later
     * function replaces the earlier. The layout is attached to this view, but its children are
     * only found in onFinishInflate.
     */
    private void init(Context context) {
        functions = new HashMap<>();
        for (DocumentedFunction function : ExpressionEvaluator.getFunctions()) {
            functions.put(function.getName(), function);
        }
        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(inflater).inflate(R.layout.kw_expression_editor, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views are looked up here, so they stay null until inflation finishes, which is why
        // the public methods check editor or toolbar first.
        divider = findViewById(R.id.divider);
        toolbar = (EditorToolbar) findViewById(R.id.toolbar);
        topHint = (TextView) findViewById(R.id.edit_hint_top);
        bottomHint = (TextView) findViewById(R.id.edit_hint_bottom);
        editor = (EditorTextView) findViewById(R.id.edit);
        editor.addTextChangedListener(this);
        editor.setSelectionChangedListener(this);
    }

    /**
     * Wraps the current selection: onSelection goes at the end and text at the start, so an empty
     * selection gets both at the cursor. Selection indices can be -1 when there is none, hence the
     * clamp to 0.
     */
    public void insertWrapped(@NonNull String text, @NonNull String onSelection) {
        if (editor == null) {
            return;
        }
        int start = Math.max(editor.getSelectionStart(), 0);
        int end = Math.max(editor.getSelectionEnd(), 0);
        // The end is edited first so that inserting at start does not shift the end offset. For
        // "abc" with "b" selected (1..2), text "[" and onSelection "]", this gives "ab]c" then
        // "a[b]c".
        editor.getText().replace(end, end, onSelection);
        editor.getText().replace(start, start, text);
        // Places the cursor after the wrapped selection and before onSelection: in the example 1 +
        // 1 + 1 = 3, between "b" and "]".
        editor.setSelection(start + text.length() + (end - start));
        editor.requestFocus();
        ((InputMethodManager) Objects.requireNonNull(getContext().getSystemService(Context.INPUT_METHOD_SERVICE))).showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * With force the whole text is replaced; otherwise the trimmed text replaces the selection,
     * whichever direction it was made in.
     */
    public void setFormulaText(@NonNull String text, boolean force) {
        if (editor == null) {
            return;
        }
        if (force) {
            editor.setText("");
            editor.append(text);
        } else {
            text = text.trim();
            int start = Math.max(editor.getSelectionStart(), 0);
            int end = Math.max(editor.getSelectionEnd(), 0);
            String beforeSelection = editor.getText().toString().substring(0, start);
            // Number of '$' before the selection start; an odd count means the cursor is already
            // inside a formula.
            int count = beforeSelection.length() - beforeSelection.replace("" + '$', "").length();

            // Inside a formula, drop the surrounding '$' of the inserted text
            if (count % 2 == 1 && text.length() > 2 && text.charAt(0) == '$' && text.charAt(text.length() - 1) == '$') {
                text = text.substring(1, text.length() - 1);
            }

            editor.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
        }
        editor.requestFocus();
    }

    public void setRenderModule(RenderModule module) {
        if (toolbar != null) {
            toolbar.setRenderModule(module);
        }
    }

    public void setShowBBCode(boolean showBBCode) {
        if (toolbar != null) {
            toolbar.setShowBBCode(showBBCode);
        }
    }

    public void setCallbacks(TextUpdateListener callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Fires on every edit, programmatic ones included, so insertWrapped reports twice, once per
     * replace.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (callbacks != null) {
            callbacks.onTextUpdated(editable.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The non-short-circuit | makes all three updates run. Their order matters: the range and
     * argument scans read inFormula, and the argument scan reads currentFunction.
     */
    @Override
    public void onSelectionChanged2(int start, int end) {
        if (updateFormulaState() | updateFunctionRange() | updateArgumentIndex()) {
            refreshHints();
        }
    }

    // Index of the argument under the cursor, counted by commas, or -1 outside a function call
    private boolean updateArgumentIndex() {
        // Scans backwards from the character before the cursor. Each ')' opens a nested level, a
        // '(' closes it, and the first '(' at level 0 stops the scan with the comma count as the
        // index. For "$ab(1,2" with the cursor at 7, the scan passes '2', ',' (count 1), '1' and
        // stops at '(' at 3, giving index 1.
        int index = -1;
        if (editor != null && inFormula && currentFunction != null) {
            int position = editor.getSelectionStart() - 1;
            if (position >= 3 && functions != null && functions.size() > 0) {
                CharSequence text = editor.getEditableText();
                int level = 0;
                int count = 0;
                boolean found = false;
                for (int x = position; x > 2 && !found; x--) {
                    if (x < text.length()) {
                        if (text.charAt(x) == ')') {
                            level++;
                            continue;
                        }
                        if (level > 0 && text.charAt(x) == '(') {
                            level--;
                            continue;
                        }
                        if (text.charAt(x) == '(') {
                            index = count;
                            found = true;
                            continue;
                        }
                        if (text.charAt(x) == ',') {
                            count++;
                        }
                    }
                }
            }
        }
        // Reports whether the index changed so that onSelectionChanged2 can skip redrawing when
        // nothing moved.
        if (argumentIndex != index) {
            argumentIndex = index;
            return true;
        }
        return false;
    }

    // Finds the function call around the cursor and the positions of its brackets
    private boolean updateFunctionRange() {
        boolean changed = false;
        boolean found = false;
        DocumentedFunction newFunc = null;
        int start = 0;
        int end = 0;
        if (editor != null) {
            int position = editor.getSelectionStart() - 1;
            if (position >= 3 && inFormula && functions != null && functions.size() > 0) {
                CharSequence text = editor.getEditableText();
                int level = 0;
                int lastOpen = 0;
                // The bound x > 2 keeps x - 2 valid for the two-character name read below, so only
                // names of exactly two characters can match.
                for (int x = position; x > 2 && !found; x--) {
                    if (x < text.length()) {
                        if (text.charAt(x) == ')') {
                            level++;
                            continue;
                        }
                        if (level > 0 && text.charAt(x) == '(') {
                            level--;
                            continue;
                        }
                        if (text.charAt(x) == '(') {
                            // If the name is unknown, the scan keeps going outward to find an
                            // enclosing known call and remembers the bracket in lastOpen. It ends
                            // holding the leftmost such bracket.
                            String name = "" + text.charAt(x - 2) + text.charAt(x - 1);
                            if (functions.containsKey(name)) {
                                newFunc = (DocumentedFunction) functions.get(name);
                                start = x;
                                found = true;
                            } else {
                                lastOpen = x;
                            }
                        }
                    }
                }
                if (!found) {
                    start = lastOpen;
                }
                level = 0;
                // Forward scan for the matching ')'. A '(' exactly at position is the call's own
                // opening bracket and is not counted as nesting. For "$ab(1,2)" with the cursor at
                // 7 this stops at index 7.
                for (int x = position; x < text.length(); x++) {
                    if (text.charAt(x) == '(' && x > position) {
                        level++;
                        continue;
                    }
                    if (level > 0 && text.charAt(x) == ')') {
                        level--;
                        continue;
                    }
                    if (text.charAt(x) == ')') {
                        end = x;
                        break;
                    }
                }
            }
        }
        // Stores the new range and reports a change when the function or either bracket index
        // moved.
        if (currentFunction != newFunc || functionStart != start || functionEnd != end) {
            changed = true;
            currentFunction = newFunc;
            functionStart = start;
            functionEnd = end;
        }
        return changed;
    }

    // An odd number of '$' before the cursor means the cursor is inside a formula
    private boolean updateFormulaState() {
        boolean changed = false;
        boolean newFormula = false;
        if (editor != null) {
            // Counts '$' in [0, cursor). For "$ab(" with the cursor at 4 the count is 1, which is
            // odd, so the cursor is inside a formula.
            int position = editor.getSelectionStart();
            CharSequence text = editor.getEditableText();
            int level = 0;
            for (int x = 0; x < position && x < text.length(); x++) {
                if (text.charAt(x) == '$') {
                    level++;
                }
            }
            if (level % 2 == 1) {
                newFormula = true;
            }
        }
        if (inFormula != newFormula) {
            changed = true;
            inFormula = newFormula;
        }
        return changed;
    }

    private void refreshHints() {
        if (editor == null) {
            return;
        }

        highlightFunctionArgs();

        // With more than two lines, only the bottom hint can stay, and only to show an error; the
        // toolbar, divider and top hint are hidden.
        if (editor.getLineCount() > 2) {
            topHint.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            if (TextUtils.isEmpty(exceptionText)) {
                bottomHint.setVisibility(View.GONE);
            } else {
                bottomHint.setVisibility(VISIBLE);
                bottomHint.setText(exceptionText);
            }
        } else {
            // With a short text the toolbar comes back and is told whether the cursor is inside a
            // formula before both hints are rebuilt.
            toolbar.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            toolbar.setInsideFormula(inFormula);
            updateTopHint();
            updateBottomHint();
        }
    }

    private void updateBottomHint() {
        bottomHintText.clear();

        if (exceptionText.length() > 0) {
            bottomHintText.append(exceptionText);
        }

        // The bounds check guards against an index past the documented arguments, such as an extra
        // comma in the call.
        if (currentFunction != null &&
                argumentIndex >= 0 &&
                argumentIndex < currentFunction.getArguments().length) {

            DocumentedFunction.Argument arg = currentFunction.getArguments()[argumentIndex];

            String title = arg.getName().toLowerCase();
            if (bottomHintText.length() > 0) {
                bottomHintText.append("\n");
            }
            bottomHintText.append(StringHelper.capitalize(title));
            // Bolds only the last title.length() characters, the argument name just appended, and
            // not the error text before it.
            bottomHintText.setSpan(new StyleSpan(Typeface.BOLD),
                    bottomHintText.length() - title.length(),
                    bottomHintText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomHintText.append(": ").append(arg.getDescription(getContext()));
        }
        bottomHint.setVisibility(bottomHintText.length() > 0 ? View.VISIBLE : View.GONE);
        bottomHint.setText(bottomHintText);
    }

    private void updateTopHint() {
        topHintText.clear();

        if (currentFunction != null) {
            // A function signature takes priority over the caller's formula hint; the hint shows
            // only when no call surrounds the cursor.
            currentFunction.appendSignature(topHintText, argumentIndex);
        } else if (!TextUtils.isEmpty(formulaHint)) {
            topHintText.append(formulaHint);
        }

        if (topHintText.length() == 0) {
            topHint.setVisibility(View.GONE);
            return;
        }
        topHint.setVisibility(View.VISIBLE);
        topHint.setText(topHintText);
    }

    /**
     * Colors the call's opening and closing brackets with the theme accent color.
     */
    private void highlightFunctionArgs() {
        editor.removeSpansOfType(ForegroundColorSpan.class);
        // Both bracket indices must be below length minus one, so a bracket at the very last
        // character is not colored. For "$ab(1,2)" (length 8) the closing bracket at 7 fails 7 <
        // 7.
        int length = editor.getText().length() - 1;
        if (inFormula
                && currentFunction != null
                && functionStart >= 0 && functionStart < length
                && functionEnd >= 0 && functionEnd < length) {
            int accentColor = ThemeUtils.getThemeColor(getContext(), R.attr.colorAccent);
            editor.getText().setSpan(new ForegroundColorSpan(accentColor), functionStart, functionStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editor.getText().setSpan(new ForegroundColorSpan(accentColor), functionEnd, functionEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Stores the hint even before inflation; refreshHints returns early while editor is null.
     */
    public void setFormulaHint(String text) {
        formulaHint = text;
        refreshHints();
    }

    public void setException(String message) {
        // exceptionText holds the lowercased message, so a message with uppercase letters never
        // compares equal and is rebuilt on every call. A null message clears the error.
        if (!exceptionText.toString().equals(message)) {
            exceptionText.clear();
            if (!TextUtils.isEmpty(message)) {
                exceptionText.append(message.toLowerCase());
                // The message is shown in fixed foreground and background colors, which stay
                // attached when it is copied into the bottom hint.
                exceptionText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, exceptionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                exceptionText.setSpan(new BackgroundColorSpan(Color.parseColor("#AA0000")), 0, exceptionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            refreshHints();
        }
    }

    /**
     * Unlike the other setters this has no null check, so it must be called only after
     * onFinishInflate has set editor and toolbar.
     */
    public void setOptions(@NonNull EditorOptions options) {
        editor.setTextAppearance(getContext(), options.getTextStyle());
        toolbar.setVisibility(options.isToolbarHidden() ? View.GONE : View.VISIBLE);
    }

    /**
     * Receives the full editor text after each change.
     */
    public interface TextUpdateListener {
        void onTextUpdated(String text);
    }
}
