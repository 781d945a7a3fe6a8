/*
 * Collects title, description, author, email and a read-only flag for the current render module,
 * then writes it as a preset file into a chosen folder. Builder inflates the form, prefills it
 * from preset info and sets folder and extension, and build creates the MaterialDialog around that
 * view. The positive button validates the title and email fields and starts ExportTask, which
 * builds a PresetExporter and previews on the UI thread before writing the file in the background.
 * The dialog closes itself only on cancel or after the task finishes, because automatic dismissal
 * is off.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.lansaza.api.preset.PresetInfo;
import org.lansaza.config.BillingConfig;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.PresetExporter;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.CrashHelper;
import org.lansaza.lib.utils.FileHelper;
import org.lansaza.lib.utils.StringHelper;

public class ExportDialog implements
        TextWatcher, CompoundButton.OnCheckedChangeListener,
        MaterialDialog.SingleButtonCallback
{
    private final Activity activity;
    private final MaterialDialog dialog;
    private final RenderModule module;
    private final MaterialEditText titleEdit;
    private final MaterialEditText authorEmailEdit;
    private final String folder;
    private final String extension;

    private static final String TAG = KLog.makeLogTag(ExportDialog.class);

    static String getLogTag() {
        return TAG;
    }

    private ExportDialog(Builder builder) {
        this.module = builder.renderModule;
        this.activity = builder.activity;
        this.folder = builder.folder;
        this.extension = builder.extension;

        // The dialog must be built before the field lookups below, since findEditText searches the
        // dialog's view.
        this.dialog = new MaterialDialog.Builder(activity)
                .title(R.string.action_export)
                .customView(builder.view,true)
                .negativeText(android.R.string.cancel)
                .positiveText(R.string.action_export)
                .onPositive(this)
                .onNegative(this)
                .autoDismiss(false)
                .build();

        this.titleEdit = findEditText(R.id.edit_title);
        this.authorEmailEdit = findEditText(R.id.edit_author_email);

        // Called once by hand so the directory and file-name preview are filled before the user
        // types anything.
        this.afterTextChanged(titleEdit.getEditableText());
        this.titleEdit.addTextChangedListener(this);
        this.titleEdit.addValidator(new FileNameValidator(activity));
        this.titleEdit.setAutoValidate(true);

        CheckBox readOnly = (CheckBox) builder.view.findViewById(R.id.option_readonly);
        readOnly.setOnCheckedChangeListener(this);

        this.authorEmailEdit.addValidator(new EmailValidator(activity));
        this.authorEmailEdit.setAutoValidate(true);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        if (which == DialogAction.NEGATIVE) {
            dismiss();
        } else if (which == DialogAction.POSITIVE) {
            // Fields are checked in order, and only the first invalid one gets focus before the
            // export is abandoned.
            if (!this.titleEdit.validate()) {
                titleEdit.requestFocus();
                return;
            }
            if (!this.authorEmailEdit.validate()) {
                authorEmailEdit.requestFocus();
                return;
            }
            new ExportTask().execute();
        }
    }

    // TEXT Listener
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Not used
    }

    /**
     * Refreshes the folder and derived file name on every title change, so the user sees the exact
     * target file.
     */
    @Override
    public void afterTextChanged(Editable s) {
        ((TextView) dialog.getView().findViewById(R.id.edit_directory)).setText(folder);
        ((TextView) dialog.getView().findViewById(R.id.edit_filename)).setText(getFileName());
    }

    // READ ONLY Listener
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The warning appears each time the box is ticked; unticking needs no confirmation.
        if (isChecked) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.dialog_warning_title)
                    .content(R.string.export_edit_readonly_warning)
                    .positiveText(android.R.string.ok)
                    .show();
        }
    }

    /**
     * Read when the exporter is built, where it becomes the compress option.
     */
    private boolean isReadOnly() {
        return ((CheckBox) dialog.getView().findViewById(R.id.option_readonly)).isChecked();
    }

    @NonNull
    private String getTitle() {
        return getTrimmedText(R.id.edit_title);
    }

    @NonNull
    private String getDescription() {
        return getTrimmedText(R.id.edit_description);
    }

    @NonNull
    private String getAuthorName() {
        return getTrimmedText(R.id.edit_author_name);
    }

    @NonNull
    private String getAuthorEmail() {
        return getTrimmedText(R.id.edit_author_email);
    }

    private String getFileName() {
        // The title is the only input to the file name, so changing it changes both the preview
        // and the export target.
        return FileHelper.cleanFileName(getTitle(), extension);
    }

    @NonNull
    private String getTrimmedText(int id) {
        // Non-ASCII characters are removed before trimming, so a title made only of such
        // characters becomes empty and fails FileNameValidator.
        return StringHelper.stripNonAscii(findEditText(id).getEditableText().toString(), false).trim();
    }

    private MaterialEditText findEditText(int id) {
        return (MaterialEditText) dialog.getView().findViewById(id);
    }

    public static class Builder {
        private final View view;
        private final Activity activity;
        private final RenderModule renderModule;
        /**
         * Defaults come from the current environment type and can be overridden with setFolder and
         * setExtension before build.
         */
        private String folder = KEnv.getEnvType().getFolder();
        private String extension = KEnv.getEnvType().getExtension();

        @SuppressLint("InflateParams")
        public Builder(@NonNull Activity activity, @NonNull RenderModule renderModule) {
            this.renderModule = renderModule;
            this.activity = activity;
            // Inflated without a parent because MaterialDialog later takes it as its custom view.
            this.view = LayoutInflater.from(activity).inflate(R.layout.kw_dialog_export, null);
            // Every builder starts from the last used preset's info, which later setters may
            // override.
            setPresetInfo(AppSettings.getInstance(this.activity).getLastUsedPreset());
            // The pro warning shows only when the billing config reports no license.
            view.findViewById(R.id.edit_pro_warning).setVisibility(BillingConfig.Companion.getInstance(this.activity).isLicensed() ? View.GONE : View.VISIBLE);
        }

        public Builder(@NonNull Activity activity, @NonNull Preset preset) {
            this(activity, preset.getRootModule());
            // Values from the given preset override the last used ones, but empty values are
            // skipped by the setters, so a preset without an email keeps the email prefilled from
            // the last used preset.
            setPresetInfo(preset.getPresetInfo());
        }

        public Builder setFolder(@NonNull String folder) {
            this.folder = folder;
            return this;
        }

        public Builder setExtension(@NonNull String extension) {
            this.extension = extension;
            return this;
        }

        public Builder setTitle(@Nullable  String title) {
            // Empty or null input leaves the current field text unchanged rather than clearing it;
            // the other text setters follow the same rule.
            if (!TextUtils.isEmpty(title)) {
                ((EditText) view.findViewById(R.id.edit_title)).setText(title);
            }
            return this;
        }

        public Builder setDescription(@Nullable String description) {
            if (!TextUtils.isEmpty(description)) {
                ((EditText) view.findViewById(R.id.edit_description)).setText(description);
            }
            return this;
        }

        public Builder setAuthor(@Nullable String author) {
            if (!TextUtils.isEmpty(author)) {
                ((EditText) view.findViewById(R.id.edit_author_name)).setText(author);
            }
            return this;
        }

        public Builder setEmail(@Nullable String email) {
            if (!TextUtils.isEmpty(email)) {
                ((EditText) view.findViewById(R.id.edit_author_email)).setText(email);
            }
            return this;
        }

        public Builder setPresetInfo(@Nullable PresetInfo info) {
            if (info != null) {
                setTitle(info.getTitle());
                setDescription(info.getDescription());
                setAuthor(info.getAuthor());
                setEmail(info.getEmail());
            }
            return this;
        }

        public ExportDialog build() {
            return new ExportDialog(this);
        }

    }

    private class ExportTask extends ProgressAsyncTask<Void, Void, Throwable> {
        private PresetExporter exporter;

        public ExportTask() {
            super(activity, R.string.export_dialog_exporting);
        }

        /**
         * Runs on the UI thread before the background step, so field values are read and previews
         * created while views can be touched.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.exporter = new PresetExporter.Builder(module)
                    .setCompress(isReadOnly())
                    .setTitle(getTitle())
                    .setDescription(getDescription())
                    .setAuthor(getAuthorName())
                    .setEmail(getAuthorEmail())
                    .build();
            try {
                exporter.createPreviews();
            } catch (Exception e) {
                // Preview failures are reported silently and do not stop the export itself.
                CrashHelper.handleSilentException(getContext(), e);
            }

        }

        @Override
        protected Throwable doInBackground(Void... voids) {
            return exportPreset(voids);
        }

        @Override
        protected void onPostExecute(Throwable result) {
            onExportDone(result);
        }

        protected Throwable exportPreset(Void... voids) {
            try {
                // The target path is the folder under the app directory plus the same cleaned file
                // name shown in the dialog.
                exporter.export(new FileOutputStream(new File(KEnv.getKustomDir(folder), getFileName())));
                // Null means success; any exception is returned instead of thrown so onExportDone
                // can report it on the UI thread.
                return null;
            } catch (Exception e) {
                CrashHelper.handleSilentException(getContext(), e);
                KLog.e(getLogTag(), "Unable to export: "+ getFileName(), e);
                return e;
            }
        }

        protected void onExportDone(Throwable throwable) {
            super.onPostExecute(throwable);
            // Success shows a snackbar and failure shows the error, and the dialog closes in both
            // cases.
            if (throwable == null) {
                IntentHelper.showSnackbarRes(activity, R.string.export_dialog_saved);
            } else {
                IntentHelper.showError(activity, throwable);
            }
            ExportDialog.this.dismiss();
        }

    }


    private class EmailValidator extends RegexpValidator {

        public EmailValidator(@NonNull Context context) {
            // The pattern expects a lowercase address with a top-level part of two or more
            // letters, which is why isValid lowercases first.
            super(context.getString(R.string.export_edit_email_validate_error), "[a-z0-9._%+-]+@[a-z0-9.-]+\\.[a-z]{2,}");
        }

        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            // Allow empty
            return isEmpty || text.toString().trim().length() == 0 || super.isValid(text.toString().toLowerCase().trim(), false);
        }
    }

    private class FileNameValidator extends METValidator {

        public FileNameValidator(@NonNull Context context) {
            super(context.getString(R.string.export_edit_title_validate_error));
        }

        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            // The typed text passed in is ignored; the check uses the cleaned file name built from
            // the title field, so characters removed by cleaning do not count.
            String filename = getFileName();
            // The cleaned name of an empty title serves as the baseline, and a valid name must be
            // more than two characters longer than that baseline plus two.
            int minLength = FileHelper.cleanFileName("", extension).length() + 2;
            return (filename.length() > minLength);
        }
    }
}
