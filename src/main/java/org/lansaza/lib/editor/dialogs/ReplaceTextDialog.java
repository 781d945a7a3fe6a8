/*
 * Builds a search-and-replace dialog and reports the user's input through `ReplaceListener`. The
 * `Builder` collects the context, listener, hint text and title, with the title defaulting to the
 * `action_replace` string. The private constructor reads these through the builder's static
 * accessors, creates a `MaterialDialog` with a custom layout and puts the hint text into it. Only
 * the positive button is wired to `onClick`, which reads two checkboxes into a
 * `TextReplaceOptions` set and passes both text fields with it to the listener.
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

public class ReplaceTextDialog implements MaterialDialog.SingleButtonCallback {

    private final MaterialDialog dialog;
    private final ReplaceListener listener;

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // The custom view of the dialog built in the constructor is used for the lookups, so the
        // method reads the fields of this instance's own layout.
        View view = this.dialog.getCustomView();
        // With no listener set, pressing Replace reads nothing and reports nothing.
        if (listener != null) {
            // The set starts empty. If neither box is checked, the listener gets an empty set, not
            // null.
            EnumSet<TextReplaceOptions> options = EnumSet.noneOf(TextReplaceOptions.class);
            if (((CheckBox)view.findViewById(R.id.option_regexp)).isChecked()) {
                options.add(TextReplaceOptions.REGEXP);
            }
            if (((CheckBox)view.findViewById(R.id.option_case)).isChecked()) {
                options.add(TextReplaceOptions.MATCH_CASE);
            }
            String sMatch = ((TextView) view.findViewById(R.id.search)).getEditableText().toString();
            String sReplace = ((TextView) view.findViewById(R.id.replace)).getEditableText().toString();
            listener.onReplace(sMatch, sReplace, options);
        }
    }


    private ReplaceTextDialog(Builder b) {
        this.listener = b.listener;
        // `onPositive(this)` is the only callback registered, so Cancel never reaches `onClick`.
        this.dialog = new MaterialDialog.Builder(Builder.getContext(b))
                .title(Builder.getReplaceText(b))
                .customView(R.layout.kw_dialog_replace, true)
                .negativeText(R.string.action_cancel)
                .positiveText(R.string.action_replace)
                .onPositive(this)
                .build();
        ((TextView) dialog.getCustomView().findViewById(R.id.hint)).setText(Builder.getSearch(b));
    }


    public interface ReplaceListener {
        void onReplace(@NonNull String match, @NonNull String replace, EnumSet<TextReplaceOptions> options);
    }

    public static final class Builder {

        private final Context context;
        private ReplaceListener listener = null;
        /**
         * `search` stays empty until `setHint` is called, so by default the hint view shows no
         * text.
         */
        private String search = "";
        private String replaceText = "";

        public Builder(@NonNull Context context) {
            this.context = context;
            this.replaceText = context.getString(R.string.action_replace);
        }

        /**
         * Package-level static accessors used by the dialog constructor to read the builder's
         * fields.
         */
        static ReplaceListener getListener(Builder b) {
            return b.listener;
        }

        static Context getContext(Builder b) {
            return b.context;
        }

        static String getSearch(Builder b) {
            return b.search;
        }

        static String getReplaceText(Builder b) {
            return b.replaceText;
        }

        public ReplaceTextDialog build() {
            return new ReplaceTextDialog(this);
        }

        public Builder setListener(ReplaceListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The resource is resolved right away with the builder's context. The resulting string is
         * what the constructor puts into the `hint` view.
         */
        public Builder setHint(@StringRes int text) {
            this.search = context.getString(text);
            return this;
        }

        public Builder setReplaceText(@StringRes int text) {
            this.replaceText = context.getString(text);
            return this;
        }

    }
}
