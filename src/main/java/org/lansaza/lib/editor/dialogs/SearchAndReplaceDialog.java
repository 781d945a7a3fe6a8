/*
 * Shows a dialog with search and replace fields plus regexp and match-case checkboxes. When
 * Replace is pressed, it passes the entered text and the chosen options to a callback. The Builder
 * collects the title, hint and callback. Building inflates the layout and sets the hint, and the
 * fields are read only at click time.
 */
package org.lansaza.lib.editor.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.EnumSet;

import org.lansaza.lib.R;
import org.lansaza.lib.options.TextReplaceOptions;

public class SearchAndReplaceDialog implements MaterialDialog.SingleButtonCallback {

    private final MaterialDialog dialog;
    private final SearchAndReplaceCallback callback;

    private SearchAndReplaceDialog(Builder builder) {
        // The callback may be null, in which case Replace just closes the dialog without reporting
        // anything.
        this.callback = builder.callback;
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(builder.context)
                .title(builder.title)
                .customView(R.layout.kw_dialog_replace, true)
                .negativeText(R.string.action_cancel)
                .positiveText(R.string.action_replace)
                .onPositive(this);

        dialog = dialogBuilder.build();
        // The hint is set after build() because the custom view exists only then. It is empty
        // unless withHint was called.
        TextView tv = (TextView) dialog.getCustomView().findViewById(R.id.hint);
        tv.setText(builder.hint);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Reads the fields from the dialog this object built, not from the callback's parameter.
        View view = this.dialog.getCustomView();
        if (callback != null) {
            // Starts with no options, and each checked box adds one. For example, both boxes
            // checked gives {REGEXP, MATCH_CASE}.
            EnumSet<TextReplaceOptions> options = EnumSet.noneOf(TextReplaceOptions.class);
            if (((CheckBox) view.findViewById(R.id.option_regexp)).isChecked()) {
                options.add(TextReplaceOptions.REGEXP);
            }
            if (((CheckBox) view.findViewById(R.id.option_case)).isChecked()) {
                options.add(TextReplaceOptions.MATCH_CASE);
            }

            // The texts are passed exactly as typed, including empty strings, with no trimming or
            // validation.
            String search = ((TextView) view.findViewById(R.id.search)).getEditableText().toString();
            String replace =((TextView) view.findViewById(R.id.replace)).getEditableText().toString();
            callback.onReplace(search, replace, options);
        }
    }

    public interface SearchAndReplaceCallback {
        void onReplace(@NonNull String search, @NonNull String replace, EnumSet<TextReplaceOptions> options);
    }

    public final static class Builder {
        private final Context context;
        private SearchAndReplaceCallback callback = null;
        private String hint = "";
        private String title = "";

        public Builder(@NonNull Context context) {
            this.context = context;
            // The title defaults to the Replace label. withTitle replaces it.
            this.title = context.getString(R.string.action_replace);
        }

        public Builder withCallback(SearchAndReplaceCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withHint(@StringRes int hint) {
            this.hint = context.getString(hint);
            return this;
        }

        public Builder withTitle(@StringRes int title) {
            this.title = context.getString(title);
            return this;
        }

        public SearchAndReplaceDialog build() {
            return new SearchAndReplaceDialog(this);
        }
    }
}
