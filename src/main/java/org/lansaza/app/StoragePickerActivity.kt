/*
 * Guides the user to choose a storage folder through the system document-tree picker, then hands
 * it to a view model for migration and saves the result. onCreate wires the view model's two
 * results to handlers, registers the picker launcher and renders the picker screen. A picked
 * folder goes to the view model's selectFolder; a successful storageResult starts migration, a
 * failed one shows a toast and reopens the picker. A non-null migrationResult stores the URI in
 * settings and closes the activity.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import org.lansaza.config.BuildEnv
import org.lansaza.config.MainSettings
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.extensions.showToast
import org.lansaza.lib.options.Theme
import org.lansaza.lib.storagepicker.ui.StoragePickerUI
import org.lansaza.lib.storagepicker.ui.StoragePickerViewModel
import org.lansaza.lib.storagepicker.ui.StoragePickerViewModelFactory
import org.lansaza.lib.theme.KustomTheme
import resources.AppResources

class StoragePickerActivity: ThemedComposeActivity() {

    /**
     * Set in onCreate; startSystemPicker throws if called before that registration.
     */
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>

    private fun getViewModel(lazyViewModel: Lazy<StoragePickerViewModel>) = lazyViewModel.unwrap()

    @Composable
    private fun renderContent(lazyViewModel: Lazy<StoragePickerViewModel>) {
        // Falls back to the dark theme when no current theme is available.
        KustomTheme(getCurrentTheme() ?: Theme.DARK_NEW) {
            StoragePickerUI(
                viewModel = getViewModel(lazyViewModel),
                onSelectFolder = { startSystemPicker() },
                onConfirmFolder = { uri, reset ->  getViewModel(lazyViewModel).startMigration(uri, reset) },
                onSkip = { finish() },
            )
        }
    }

    private fun Lazy<StoragePickerViewModel>.unwrap() = this.value

    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModels is lazy, so the factory lambda runs on first access (the observe call below),
        // reading the intent extras then.
        val lazyViewModel = viewModels<StoragePickerViewModel> {
            val app = application
            // Cancelling is allowed when the caller's extra says so or when running in a test
            // harness; the extra defaults to false.
            val userCanCancel = intent.getBooleanExtra(
                "org.lansaza.extra.DIALOG_USER_CAN_CANCEL", false
            ) || BuildEnv.isRunningInTestHarness()
            StoragePickerViewModelFactory(
                app = app,
                userCanCancel = userCanCancel,
            )
        }

        lazyViewModel.unwrap().migrationResult.observe(this) { uri ->
            handleMigrationResult(uri)
        }

        lazyViewModel.unwrap().storageResult.observe(this) {
            handleStorageResult(lazyViewModel, it)
        }

        // Register for the result of the system picker
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Registration has to happen here, before the activity starts, as the activity result
            // API requires.
            handleFolderPickerResult(lazyViewModel, it)
        }

        // If the intro should be skipped, go right to the system picker
        if (intent.getBooleanExtra("org.lansaza.extra.STORAGE_PICKER_SKIP_INTRO", false)) {
            // Safe to launch here only because resultLauncher was registered just above.
            startSystemPicker()
        }

        setContent { renderContent(lazyViewModel) }
    }

    private fun handleMigrationResult(uri: Uri?) {
        // A null URI is ignored, so the activity stays open until a migration delivers one.
        uri?.also {
            KLog.warn(getTag(), "Storage migration completed: $it")
            MainSettings.get(this).setStorageUri(uri)
            finish()
        }
    }

    private fun handleStorageResult(lazyViewModel: Lazy<StoragePickerViewModel>, result: Result<Uri>?) {
        val uri = result?.getOrNull()
        // A null result, or a success whose value is null, falls through both branches and does
        // nothing.
        if (result?.isSuccess == true && uri != null) {
            lazyViewModel.unwrap().startMigration(uri)
        } else if (result?.isFailure == true) {
            KLog.warnThrowable(getTag(), "Unable to access storage", result.exceptionOrNull())
            showToast(messageResId = AppResources.string.storage_picker_failed, duration = 1)
            // Reopens the picker so the user can choose another folder after a failure.
            startSystemPicker()
        }
    }

    private fun handleFolderPickerResult(lazyViewModel: Lazy<StoragePickerViewModel>, result: ActivityResult) {
        // Cancelling the system picker gives a non-OK code and is ignored, leaving the picker
        // screen as it was.
        if (result.resultCode == Activity.RESULT_OK) {
            val uri = result.data?.data?.let { lazyViewModel.unwrap().selectFolder(it) }
            // Null when the intent carried no URI or selectFolder returned null for it.
            if (uri == null) {
                showToast("Invalid folder selected: ${result.data}")
            }
        }
    }

    private fun startSystemPicker(startUri: String? = null) {
        resultLauncher.launch(
            Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                // If an explicit startUri hasn't been set, let's use the configured root path,
                // or, if there isn't one, the default Kustom folder. If a specific start URI
                // is specified use that
                val rootUri = startUri
                    ?: MainSettings.get(this@StoragePickerActivity).getStorageUri()?.toString()
                    ?: "content://com.android.externalstorage.documents/tree/primary%3AKustom"
                // Asks the system picker to open at this location first.
                putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(rootUri))
            }
        )
    }

    fun getAnalyticsScreenName() = "storage_picker"

    override fun onPostSetup() {}


}
