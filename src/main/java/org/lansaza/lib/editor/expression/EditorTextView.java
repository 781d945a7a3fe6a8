/*
 * Text editor view that applies replace requests from `ReplaceTextDialog` to its own content, and
 * reports selection changes to one optional listener. When text is selected, the replacement runs
 * on the selection only. Otherwise it runs on the whole text. It also offers subclasses a helper
 * that strips every span of a given class.
 */
package org.lansaza.lib.editor.expression;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.EnumSet;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.dialogs.ReplaceTextDialog;
import org.lansaza.lib.options.TextReplaceOptions;

public class EditorTextView extends AppCompatEditText implements ReplaceTextDialog.ReplaceListener {


    /**
     * Only one listener is held. Setting another replaces it, and null stops the forwarding.
     */
    private SelectionListener selectionListener;

    interface SelectionListener {
        void onSelectionChanged2(int selStart, int selEnd);
    }

    public EditorTextView(Context context) {
        this(context, null);
    }

    public EditorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public EditorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onReplace(@NonNull String match, @NonNull String replace, EnumSet<TextReplaceOptions> options) {
        String text = getEditableText().toString();
        int start = getSelectionStart();
        // A real selection requires start >= 0 and end > start. For "abcdef" with the selection
        // 1..4, only "bcd" is replaced, then spliced back between "a" and "ef". An empty or
        // missing selection replaces across the whole text.
        if (start >= 0 && getSelectionEnd() > start) {
            String selectedText = StringUtils.substring(text, getSelectionStart(), getSelectionEnd());
            selectedText = org.lansaza.lib.utils.StringUtils.replaceText(selectedText, match, replace, options);
            text = StringUtils.substring(text, 0, start) + selectedText + StringUtils.substring(text, getSelectionEnd());
            setText(text);
            // `setText` resets the selection, so the caret is put back at the start of the former
            // selection.
            setSelection(start);
        } else {
            text = org.lansaza.lib.utils.StringUtils.replaceText(text, match, replace, options);
            setText(text);
        }
    }

    /**
     * Removes every span of the given class from the whole text. It does nothing when there is no
     * text.
     */
    protected void removeSpansOfType(Class<?> className) {
        if (getText() != null) {
            Spanned text = getText();
            Object[] spans = text.getSpans(0, getText().length(), className);
            if (spans != null) {
                for (Object span : spans) {
                    getText().removeSpan(span);
                }
            }
        }
    }

    /**
     * The base class runs first, and then the same range is forwarded to the listener, if one is
     * set.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged2(selStart, selEnd);
        }
    }

    protected void setSelectionChangedListener(SelectionListener listener) {
        selectionListener = listener;
    }
}
