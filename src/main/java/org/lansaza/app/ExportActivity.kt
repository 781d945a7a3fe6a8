/*
 * Shows a form for a preset's title, description, author name, author email and a read-only flag,
 * then writes the chosen render module as a preset file into the app's storage folder. onCreate
 * fills the fields from the launching intent's extras and falls back to the values saved after the
 * last successful export. The export button checks the title, then either opens a storage picker
 * or calls exportPreset. exportPreset builds a PresetExporter from the form, renders previews on
 * the main thread and writes the file on the io scheduler. On success the form values become the
 * new defaults and the activity finishes with RESULT_OK; on failure it logs, shows a snack bar and
 * re-enables the form.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.rengwuxian.materialedittext.MaterialEditText
import com.rengwuxian.materialedittext.validation.METValidator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import java.io.BufferedOutputStream
import org.lansaza.config.BillingConfig
import org.lansaza.config.MainSettings
import org.lansaza.lib.KLog
import org.lansaza.lib.R
import org.apache.commons.lang3.StringUtils
import org.lansaza.lib.Schedulers
import org.lansaza.lib.dialogs.AlertDialogHelper
import org.lansaza.lib.editor.EditorContext
import org.lansaza.lib.extensions.getOrCreateDirectory
import org.lansaza.lib.extensions.getLogTag
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.extensions.openOutputStream
import org.lansaza.lib.extensions.startAction
import org.lansaza.lib.render.PresetExporter
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.utils.FileHelper

class ExportActivity : ThemedActivity() {

    /**
     * After each edit of the title, recomputes fileName from the current title and extension and
     * shows it in edit_filename, so the user sees the exact name the export will write.
     */
    private val titleTextWatcher: TextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                this@ExportActivity.findViewById<TextView>(R.id.edit_filename).text = fileName
            }
        }
    }

    private val titleValidator: METValidator by lazy {
        object : METValidator(getString(R.string.export_edit_title_validate_error)) {

            /**
             * Ignores text and compares the file name built from the current title with its
             * extension suffix. The name must keep at least 3 characters before it, e.g. "abc.klck"
             * passes and "ab.klck" or ".klck" fails.
             */
            override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
                val clean = ".$presetExtension"
                return (fileName.length - clean.length) > 2
            }
        }
    }

    private val emailValidator: METValidator by lazy {
        object : METValidator(getString(R.string.export_edit_email_validate_error)) {

            override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
                return isEmpty || EMAIL_PATTERN.toRegex().matches(text)
            }
        }
    }

    /**
     * These four are read and written through StringPreference under the PREF_ keys. onCreate
     * reads them only when the intent has no value for a field, and the export success handler
     * alone assigns them.
     */
    private var lastUsedPresetTitle by StringPreference(PREF_LAST_PRESET_TITLE)
    private var lastUsedPresetDesc by StringPreference(PREF_LAST_PRESET_DESC)
    private var lastUsedAuthorName by StringPreference(PREF_LAST_AUTHOR_NAME)
    private var lastUsedAuthorEmail by StringPreference(PREF_LAST_AUTHOR_EMAIL)

    /**
     * Each getter reads the live view, so it returns whatever is on screen at the moment of the
     * call. normalizeSpace trims and collapses inner whitespace, turning "  My   Preset " into "My
     * Preset"; the other fields are only trimmed.
     */
    private val presetTitle: String
        get() = StringUtils.normalizeSpace(findViewById<EditText>(R.id.edit_title)
            .editableText.toString())

    private val description: String
        get() = findViewById<EditText>(R.id.edit_description)
            .editableText.toString()
            .trim()

    private val authorName: String
        get() = findViewById<EditText>(R.id.edit_author_name)
            .editableText.toString()
            .trim()

    private val authorEmail: String
        get() = findViewById<EditText>(R.id.edit_author_email)
            .editableText.toString()
            .trim()

    private val basePath: String
        get() = intent.getStringExtra(EXTRA_EXT_STORAGE_PATH)!!

    /**
     * Falls back to ".err" when the intent carries no extension.
     */
    private val presetExtension: String
        get() = intent.getStringExtra(EXTRA_EXTENSION) ?: ".err"

    /**
     * Recomputed on every access from the current title, so the watcher, the title validator and
     * the export all see the same name for the same text.
     */
    private val fileName: String
        get() = FileHelper.cleanFileName(presetTitle, presetExtension)

    /**
     * Read from the view that onCreate fills from EXTRA_FOLDER; it names the subfolder under the
     * storage root that receives the file.
     */
    private val directory: String
        get() = findViewById<TextView>(R.id.edit_directory)
            .text.toString()

    /**
     * Looks up moduleId in the editor's current preset. If the lookup returns null, the root
     * module is used, so the whole preset is exported.
     */
    private val renderModule: RenderModule
        get() = EditorContext.getInstance(this)
            .preset
            .rootModule
            .findModuleById(moduleId)
            ?: EditorContext.getInstance(this).preset.rootModule

    private val moduleId: String?
        get() = intent.getStringExtra(EXTRA_MODULE_ID)

    private val isReadOnly: Boolean
        get() = findViewById<CheckBox>(R.id.option_readonly).isChecked

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kw_activity_export_preset)

        // The close icon is tinted with the theme's secondary text colour and set as the up
        // indicator; nothing changes if the drawable cannot be created.
        VectorDrawableCompat
            .create(resources, R.drawable.ic_action_close, theme)
            ?.let {
                it.setTint(getThemeColor(android.R.attr.textColorSecondary))
                supportActionBar?.setHomeAsUpIndicator(it)
            }

        if (BillingConfig.getInstance(this).isLicensed) {
            findViewById<View>(R.id.edit_pro_warning).visibility = View.GONE
        }

        findViewById<TextView>(R.id.edit_directory).text = intent.getStringExtra(EXTRA_FOLDER)

        // The watcher is attached before setText, so the seeded title fills edit_filename at once.
        // Auto-validate then checks the title as the user types.
        findViewById<MaterialEditText>(R.id.edit_title).let {
            it.addTextChangedListener(titleTextWatcher)
            it.setText(intent.getStringExtra(EXTRA_PRESET_TITLE) ?: lastUsedPresetTitle)
            it.addValidator(titleValidator)
            it.isAutoValidate = true
        }

        findViewById<MaterialEditText>(R.id.edit_description).let {
            it.setText(intent.getStringExtra(EXTRA_PRESET_DESC) ?: lastUsedPresetDesc)
        }

        findViewById<MaterialEditText>(R.id.edit_author_name).let {
            it.setText(intent.getStringExtra(EXTRA_AUTHOR_NAME) ?: lastUsedAuthorName)
        }

        // The validator is added before the seeded email is set, so a stored or passed-in address
        // is checked straight away.
        findViewById<MaterialEditText>(R.id.edit_author_email).let {
            it.addValidator(emailValidator)
            it.setText(intent.getStringExtra(EXTRA_AUTHOR_EMAIL) ?: lastUsedAuthorEmail)
            it.isAutoValidate = true
        }

        findViewById<CheckBox>(R.id.option_readonly).let {
            // The initial state is set before the listener is attached, so a read-only value
            // arriving from the intent does not pop the warning dialog.
            it.isChecked = intent.getBooleanExtra(EXTRA_READONLY, false)
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                onReadOnlyChanged(buttonView, isChecked)
            }
        }

        findViewById<View>(R.id.toolbar_export)?.setOnClickListener {
            onExportClicked(it)
        }
    }

    override val activityTag: String
        get() = "export"

    /**
     * There are three outcomes: an invalid title moves focus to that field, a missing storage
     * folder opens the picker without exporting (the user must tap again), and otherwise the
     * export runs.
     */
    private fun onExportClicked(view: View) {
        if (!findViewById<MaterialEditText>(R.id.edit_title).validate()) {
            findViewById<EditText>(R.id.edit_title).requestFocus()
        } else
            if (MainSettings.getInstance(this).getStorageDocumentFile() == null) {
                startAction("org.lansaza.DIALOG_STORAGE_PICKER")
            } else {
                exportPreset()
            }
    }

    /**
     * Only switching the option on shows the warning; switching it off is silent.
     */
    private fun onReadOnlyChanged(view: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            AlertDialogHelper.showDialog(view.context, contentResId = R.string.export_edit_readonly_warning)
        }
    }

    private fun exportPreset() {
        // The builder takes all form values and the previews draw the editor's views here, on the
        // main thread, before the zip write moves to the io scheduler.
        val exporter = PresetExporter.Builder(renderModule)
            .setCompress(isReadOnly)
            .setTitle(presetTitle)
            .setDescription(description)
            .setAuthor(authorName)
            .setEmail(authorEmail)
            .build()
        exporter.createPreviews()

        // Hides the export button so it cannot start a second write while this one runs, and dims
        // the form until the subscriber's success or error branch.
        setExportInProgress(true)
        // If the storage root, directory or new document is null, the block throws, so the error
        // branch runs and the form is re-enabled.
        Single.fromCallable<Boolean> {
            // Write into a temporary file first, then replace any previous export with it
            MainSettings.getInstance(this)
                .getStorageDocumentFile()
                ?.getOrCreateDirectory(directory)
                ?.createFile(
                    "application/octet-stream",
                    "$fileName.tmp"
                )?.let {
                    // Writes the whole exporter output into the .tmp document before anything else
                    // in the folder is touched.
                    val output = it.openOutputStream(this)
                    exporter.export(BufferedOutputStream(output))
                    // The earlier file with the final name is deleted only after the export call
                    // returns, so if writing throws, that file stays as it was.
                    MainSettings.getInstance(this)
                        .getStorageDocumentFile()
                        ?.getOrCreateDirectory(directory)
                        ?.findFile(this@ExportActivity.fileName)
                        ?.delete()
                    // The Single emits the result of this rename. The success handler below does
                    // not read that value.
                    it.renameTo(this@ExportActivity.fileName)
                } ?: throw NullPointerException("No storage folder to export into")
        }
            .subscribeOn(Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The saved defaults are taken from the views again at this point, after the write
                // has finished.
                setResult(Activity.RESULT_OK)
                lastUsedPresetTitle = presetTitle
                lastUsedPresetDesc = description
                lastUsedAuthorName = authorName
                lastUsedAuthorEmail = authorEmail
                finish()
            }, {
                // Runs for any throwable from the callable, including the NullPointerException
                // raised when no storage folder or file could be obtained.
                KLog.e(getLogTag(), "Export error", it)
                showSnackBar(throwable = it)
                setExportInProgress(false)
            })

    }

    /**
     * Toggles between the export button and the progress indicator and sets the form's opacity;
     * the error branch calls it with false to restore the form.
     */
    private fun setExportInProgress(inProgress: Boolean) {
        if (inProgress) {
            findViewById<View>(R.id.toolbar_export).visibility = View.GONE
            findViewById<View>(R.id.toolbar_progress).visibility = View.VISIBLE
            findViewById<View>(R.id.export_form).alpha = 0.3f
        } else {
            findViewById<View>(R.id.toolbar_export).visibility = View.VISIBLE
            findViewById<View>(R.id.toolbar_progress).visibility = View.GONE
            findViewById<View>(R.id.export_form).alpha = 1.0f
        }
    }

    companion object {
        private const val PREF_LAST_PRESET_TITLE = "last_preset_title"
        private const val PREF_LAST_PRESET_DESC = "last_preset_desc"
        private const val PREF_LAST_AUTHOR_NAME = "last_author_name"
        private const val PREF_LAST_AUTHOR_EMAIL = "last_author_email"

        /**
         * Matched against the whole text, with letters in lowercase only and a top-level part of
         * at least two letters.
         */
        private const val EMAIL_PATTERN = "[a-z0-9._%+-]+@[a-z0-9.-]+\\.[a-z]{2,}"

        private const val EXTRA_MODULE_ID = "kustom.export.extra.MODULE_ID"
        private const val EXTRA_EXT_STORAGE_PATH = "kustom.export.extra.EXT_STORAGE_PATH"
        private const val EXTRA_FOLDER = "kustom.export.extra.FOLDER"
        private const val EXTRA_EXTENSION = "kustom.export.extra.EXTENSION"
        private const val EXTRA_PRESET_TITLE = "kustom.export.extra.PRESET_TITLE"
        private const val EXTRA_PRESET_DESC = "kustom.export.extra.PRESET_DESC"
        private const val EXTRA_AUTHOR_NAME = "kustom.export.extra.AUTHOR_NAME"
        private const val EXTRA_AUTHOR_EMAIL = "kustom.export.extra.AUTHOR_EMAIL"
        private const val EXTRA_READONLY = "kustom.export.extra.READONLY"

        /**
         * Builds the intent this activity reads, limited to package pkg. A blank title or author
         * name is stored as null, so onCreate falls back to the last saved value.
         */
        fun createIntent(
            pkg: String,
            moduleId: String,
            basePath: String,
            presetFolder: String,
            presetExtension: String,
            presetTitle: String?,
            presetDesc: String? = "",
            presetAuthorName: String? = "",
            presetAuthorEmail: String? = "",
            presetReadOnly: Boolean = false
        ): Intent {
            return Intent("org.lansaza.EXPORT_PRESET").apply {
                setPackage(pkg)
                putExtra(EXTRA_MODULE_ID, moduleId)
                putExtra(EXTRA_EXT_STORAGE_PATH, basePath)
                putExtra(EXTRA_FOLDER, presetFolder)
                putExtra(EXTRA_EXTENSION, presetExtension)
                putExtra(EXTRA_PRESET_TITLE, presetTitle.nullIfBlank())
                // A blank description becomes "" when a title is given, and null otherwise. For
                // example, title "Clock" with description "" shows an empty description, while a
                // null title with "" shows the last saved description.
                putExtra(EXTRA_PRESET_DESC, presetDesc.nullIfBlank() ?: ("".takeIf { presetTitle?.isNotBlank() == true }))
                putExtra(EXTRA_AUTHOR_NAME, presetAuthorName.nullIfBlank())
                // Same rule for the email, keyed on the author name: a named author with no email
                // gets an empty field instead of the last saved address.
                putExtra(EXTRA_AUTHOR_EMAIL, presetAuthorEmail.nullIfBlank() ?: ("".takeIf { presetAuthorName?.isNotBlank() == true }))
                putExtra(EXTRA_READONLY, presetReadOnly)
            }
        }
    }
}
