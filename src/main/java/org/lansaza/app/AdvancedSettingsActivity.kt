/*
 * Builds the advanced settings screen as a list of entries whose visibility depends on the build
 * variant, and handles Google sign-in for an optional login entry. getAppSettingsEntries reads
 * current values from configClient and the current Firebase user, and returns the entries in
 * display order. Clicking the login entry either starts the Google sign-in activity or opens a
 * sign-out dialog. The sign-in result comes back through onActivityResult, where the Google
 * account's ID token is exchanged for a Firebase credential. A successful sign-in or a sign-out
 * calls updateAppSettingsEntries so the login entry is rebuilt with the new user state.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import org.lansaza.app.res.R
import org.lansaza.config.variants.AppVariant
import org.lansaza.config.BuildEnv
import org.lansaza.lib.KLog
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.dialogs.AlertDialogHelper
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.openUri
import org.lansaza.lib.options.RefreshRate
import org.lansaza.lib.options.WidgetUpdateMode
import org.lansaza.lib.utils.IdGenerator

class AdvancedSettingsActivity : BaseSettingsActivity() {

    companion object {
        /**
         * Assigned once, when the companion is first initialized, so getSignInRequestCode returns the
         * same value for the rest of the process.
         */
        private val REQUEST_CODE = IdGenerator.nextId()

        /**
         * Used both to launch sign-in from the login entry's click handler and to recognise its
         * result in onActivityResult, so the two sides always match.
         */
        fun getSignInRequestCode(): Int = REQUEST_CODE
    }

    override val activityTag: String = "settings_advanced"

    @Suppress("OverridingDeprecatedMember")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results carrying the sign-in request code are handled here; every other request
        // code goes to the base class unchanged.
        if (requestCode == getSignInRequestCode()) {
            // Google sign-in result, exchanged for a Firebase credential
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which is
                // caught below; a null account becomes an IllegalArgumentException so it reaches
                // the generic handler.
                val account = task.getResult(ApiException::class.java) ?: throw IllegalArgumentException("Account is not valid")
                KLog.d(logTag(), "FirebaseAuthWithGoogle: " + account.id)
                // The ID token exists because requestIdToken was set when the sign-in intent was
                // built; the second argument, an access token, is passed as null.
                val credential = GoogleAuthProvider.getCredential(account.idToken, null)
                // The Firebase sign-in runs as a task, and this listener is called once that task
                // finishes.
                FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener { authTask ->
                    if (authTask.isSuccessful) {
                        KLog.i(logTag(), "signInWithCredential:success")
                        // Rebuilds the entries so the login entry shows the signed-in user's name
                        // and email.
                        updateAppSettingsEntries()
                    } else {
                        throw IllegalArgumentException("Invalid credentials")
                    }
                }
            } catch (e: ApiException) {
                KLog.e(logTag(), "Unable to perform login", e)
                // Shows a readable name for the Google sign-in status code rather than the raw
                // number.
                showSnackBar(com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes.getStatusCodeString(e.statusCode))
            } catch (e: Exception) {
                KLog.e(logTag(), "Unable to perform login", e)
                // Covers the null-account case above and any other failure, showing its localized
                // message.
                showSnackBar(e.localizedMessage)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.settings_advanced))
    }

    /**
     * Each call re-reads every stored value and the current Firebase user, so calling it again
     * after login or logout yields up-to-date entries.
     */
    override suspend fun getAppSettingsEntries(): List<AppSettingsEntry> {
        val entries = mutableListOf<AppSettingsEntry>()

        // All seven entries are always created, but each is visible only in one variant: the first
        // three switches plus refresh rate for wallpaper, update mode and update-when-off for
        // widget, and no-wake-on-notification for lockscreen.
        entries += listOf(
            AppSettingsEntry.create("settings_hide5secs", AppSettingsEntryType.SETTINGS_SWITCH) {
                this.setTitleRes(R.string.settings_hide5secs)
                this.setDescriptionRes(R.string.settings_hide5secs_desc)
                this.setIconRes(R.drawable.ic_settings_icon_hide5secs)
                // The key given to create is also the configClient key, so each switch shows the
                // setting stored under the same name.
                this.setValue(configClient.getBoolean(this.key))
                this.setVisible(BuildEnv.getVariant() == AppVariant.wallpaper)
            },
            AppSettingsEntry.create("settings_direct_touch", AppSettingsEntryType.SETTINGS_SWITCH) {
                this.setTitleRes(R.string.settings_wp_use_direct_touch)
                this.setDescriptionRes(R.string.settings_wp_use_direct_touch_desc)
                this.setIconRes(R.drawable.ic_settings_icon_direct_touch)
                this.setValue(configClient.getBoolean(this.key))
                this.setVisible(BuildEnv.getVariant() == AppVariant.wallpaper)
            },
            AppSettingsEntry.create("settings_no_parallel_render", AppSettingsEntryType.SETTINGS_SWITCH) {
                this.setTitleRes(R.string.settings_noparallelrender)
                this.setDescriptionRes(R.string.settings_noparallelrender_desc)
                this.setIconRes(R.drawable.ic_settings_icon_parallel_rendering)
                this.setValue(configClient.getBoolean(this.key))
                this.setVisible(BuildEnv.getVariant() == AppVariant.wallpaper)
            },
            AppSettingsEntry.create("settings_refresh_rate") {
                this.setTitleRes(R.string.settings_refresh_rate)
                this.setIconRes(R.drawable.ic_settings_icon_widget_update_mode)
                // Read as a RefreshRate constant rather than a boolean, unlike the switch entries.
                this.setValue(configClient.getEnum(this.key, RefreshRate::class))
                this.setVisible(BuildEnv.getVariant() == AppVariant.wallpaper)
            },
            AppSettingsEntry.create("settings_widgetupdate") {
                this.setTitleRes(R.string.settings_updatemode)
                this.setDescriptionRes(R.string.settings_updatemode_desc)
                this.setIconRes(R.drawable.ic_settings_icon_widget_update_mode)
                this.setValue(configClient.getEnum(this.key, WidgetUpdateMode::class))
                this.setVisible(BuildEnv.getVariant() == AppVariant.widget)
            },
            AppSettingsEntry.create("settings_updatewhenoff", AppSettingsEntryType.SETTINGS_SWITCH) {
                this.setTitleRes(R.string.settings_updatewhenoff)
                this.setDescriptionRes(R.string.settings_updatewhenoff_desc)
                this.setIconRes(R.drawable.ic_settings_icon_widget_update_when_off)
                this.setValue(configClient.getBoolean(this.key))
                this.setVisible(BuildEnv.getVariant() == AppVariant.widget)
            },
            AppSettingsEntry.create("settings_no_wake_on_notification", AppSettingsEntryType.SETTINGS_SWITCH) {
                this.setTitleRes(R.string.settings_nowakeonnotification)
                this.setDescriptionRes(R.string.settings_nowakeonnotification_desc)
                this.setIconRes(R.drawable.ic_settings_icon_hide5secs)
                this.setValue(configClient.getBoolean(this.key))
                this.setVisible(BuildEnv.getVariant() == AppVariant.lockscreen)
            }
        )

        // The login entry is added only when the feature flag allows user login; it is created
        // without a key, so no configClient value backs it.
        if (BuildEnv.featureFlags.hasUserLogin()) {
            entries += AppSettingsEntry.create {
                val auth = FirebaseAuth.getInstance()
                // When nobody is signed in, or the user has no display name, the title falls back
                // to the login label; the email likewise falls back to the not-logged-in text.
                val name = auth.currentUser?.displayName ?: getString(R.string.settings_login)
                this.setTitle(name)
                val email = FirebaseAuth.getInstance().currentUser?.email ?: getString(R.string.settings_login_not_logged_in)
                this.setDescription(email)
                this.setIconRes(R.drawable.ic_settings_icon_login)
                this.setOnClick {
                    // The current user is checked again at click time, because it may have changed
                    // since the entry was built.
                    val auth = FirebaseAuth.getInstance()
                    if (auth.currentUser == null) {
                        // The web client ID makes the sign-in result carry an ID token, which
                        // onActivityResult needs to build the Firebase credential.
                        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(getString(R.string.default_web_client_id))
                            .requestEmail()
                            .requestProfile()
                            .build()
                        val client = GoogleSignIn.getClient(this@AdvancedSettingsActivity, gso)
                        // The result arrives in onActivityResult under this same request code.
                        startActivityForResult(client.signInIntent, getSignInRequestCode())
                    } else {
                        // The lambda given to the dialog signs out of Firebase and rebuilds the
                        // entries so the login entry shows the logged-out state.
                        AlertDialogHelper.showDialog(this@AdvancedSettingsActivity, contentResId = R.string.settings_logout) {
                            FirebaseAuth.getInstance().signOut()
                            updateAppSettingsEntries()
                        }
                    }
                }
            }
        }

        // This entry and the next one appear in every variant.
        entries += AppSettingsEntry.create("settings_on_start_prefer_editor", AppSettingsEntryType.SETTINGS_SWITCH) {
            this.setTitleRes(R.string.settings_onstartprefereditor)
            this.setDescriptionRes(R.string.settings_onstartprefereditor_desc)
            this.setIconRes(R.drawable.ic_settings_icon_on_start_prefer_editor)
            this.setValue(configClient.getBoolean(this.key))
        }
        entries += AppSettingsEntry.create {
            this.setTitleRes(R.string.settings_dump)
            this.setDescriptionRes(R.string.settings_dump_desc)
            this.setIconRes(R.drawable.ic_settings_icon_bug_report)
            // Clicking opens the help URI through openUri instead of changing a stored setting.
            this.setOnClick {
                this@AdvancedSettingsActivity.openUri("https://help.example/debug")
            }
        }
        // Returns a read-only copy, so callers cannot add to the list being built.
        return entries.toList()
    }

}
