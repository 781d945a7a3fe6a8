/*
 * Shows a search-and-replace dialog built on the kw_dialog_replace layout and passes the user's
 * entries to a ReplaceListener. A Builder gathers the context, listener, hint and replace text,
 * and create hands it to the private constructor. The constructor builds the MaterialDialog once,
 * so Builder changes made after create do not reach that dialog. When the dialog calls c, the two
 * checkboxes become a set of TextReplaceOptions and the search and replace fields are read as
 * strings for onReplace.
 */
package org.lansaza.lib.editor.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.EnumSet;

import org.lansaza.lib.R;
import org.lansaza.lib.options.TextReplaceOptions;

public class TextReplaceDialog implements MaterialDialog.l {

    /**
     * May be null, in which case c reads no views and reports nothing.
     */
    private final ReplaceListener listener;
    private final MaterialDialog dialog;

    private TextReplaceDialog(Builder builder) {
        this.listener = builder.listener;
        // This object itself goes to Q0, and the hint view is looked up only after m has returned
        // the built dialog.
        this.dialog = new MaterialDialog.e_2(builder.context)
                .j1(builder.replaceText)
                .I(R.layout.kw_dialog_replace, true)
                .E0(R.string.action_cancel)
                .W0(R.string.action_replace)
                .Q0(this)
                .m();
        ((TextView) dialog.l().findViewById(R.id.hint)).setText(builder.hintText);
    }


    public void show() {
        dialog.show();
    }

    @Override
    public void c(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Views come from the stored dialog rather than the parameter, and the DialogAction in
        // which is never checked.
        View view = this.dialog.l();
        if (listener != null) {
            // Starts empty and each ticked box adds one flag, so with only the regexp box ticked
            // the set is {REGEXP}.
            EnumSet<TextReplaceOptions> options = EnumSet.noneOf(TextReplaceOptions.class);
            if (((CheckBox)view.findViewById(R.id.option_regexp)).isChecked()) {
                options.add(TextReplaceOptions.REGEXP);
            }
            if (((CheckBox)view.findViewById(R.id.option_case)).isChecked()) {
                options.add(TextReplaceOptions.MATCH_CASE);
            }
            String search = ((TextView)view.findViewById(R.id.search)).getEditableText().toString();
            String replace = ((TextView)view.findViewById(R.id.replace)).getEditableText().toString();
            listener.onReplace(search, replace, options);
        }
    }

    public static final class Builder {

        private final Context context;
        private ReplaceListener listener = null;
        private String hintText = "";
        private String replaceText = "";

        public Builder(@NonNull Context context) {
            this.context = context;
            // Default value passed to j1 unless setReplaceText overrides it.
            this.replaceText = context.getString(R.string.action_replace);
        }

        public TextReplaceDialog create() {
            return new TextReplaceDialog(this);
        }

        public Builder setListener(ReplaceListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Resolves the resource at once through the builder's context, so the dialog receives a
         * plain string.
         */
        public Builder setHint(@StringRes int hint) {
            this.hintText = context.getString(hint);
            return this;
        }

        public Builder setReplaceText(@StringRes int replaceText) {
            this.replaceText = context.getString(replaceText);
            return this;
        }

    }

    public interface ReplaceListener {
        void onReplace(@NonNull String search, @NonNull String replace, EnumSet<TextReplaceOptions> options);
    }
}
