package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import org.lansaza.app.res.R
import org.lansaza.config.AppEnv
import org.lansaza.config.BuildEnv
import org.lansaza.lib.KLog
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.dialogs.AlertDialogHelper
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.openUri
import org.lansaza.lib.options.RefreshRate
import org.lansaza.lib.options.WidgetUpdateMode

class AdvancedSettingsActivity : BaseSettingsActivity() {

    override val activityTag: String = "settings_advanced"

    @Suppress("OverridingDeprecatedMember")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the sign-in request code is handled here. Every other result goes to the
        // superclass, so its own requests still complete.
        if (requestCode == AppSettingsActivity.getSignInRequestCode()) {
            // Google sign-in result, exchanged for a Firebase credential
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult rethrows a failed sign-in as ApiException. A null account becomes
                // IllegalArgumentException so that it reaches the generic handler and its message
                // is shown.
                val account = task.getResult(ApiException::class.java) ?: throw IllegalArgumentException("Account is not valid")
                KLog.d(logTag(), "FirebaseAuthWithGoogle: " + account.D2())
                val credential = GoogleAuthProvider.getCredential(account.L2(), null)
                // Completion is asynchronous. reloadSettings runs only inside the listener, after
                // the Firebase sign-in has finished successfully, not when the request is started.
                FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener { authTask ->
                    if (authTask.v()) {
                        KLog.i(logTag(), "signInWithCredential:success")
                        reloadSettings()
                    } else {
                        throw IllegalArgumentException("Invalid credentials")
                    }
                }
            } catch (e: ApiException) {
                // This handler must stay before the generic Exception one, which would otherwise
                // also catch ApiException.
                KLog.e(logTag(), "Unable to perform login", e)
                showSnackBar(com.google.android.gms.auth.api.signin.f_2.a(e.b()))
            } catch (e: Exception) {
                KLog.e(logTag(), "Unable to perform login", e)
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
     * Entries are added in display order. The wallpaper, widget and lockscreen entries are always
     * created and their values read; setVisible shows each group only in the matching env type.
     */
    override suspend fun getAppSettingsEntries(): List<AppSettingsEntry> {
        val entries = mutableListOf<AppSettingsEntry>()

        entries += listOf(
            AppSettingsEntry.create("settings_hide5secs", AppSettingsEntryType.SETTINGS_SWITCH) {
                this.setTitleRes(R.string.settings_hide5secs)
                this.setDescriptionRes(R.string.settings_hide5secs_desc)
                this.setIconRes(R.drawable.ic_settings_icon_hide5secs)
                this.setValue(appSettings().getValue(this.key))
                this.setVisible(BuildEnv.getEnvType() == AppEnv.Type.wallpaper())
            },
            AppSettingsEntry.create("settings_direct_touch", AppSettingsEntryType.SETTINGS_SWITCH) {
                this.setTitleRes(R.string.settings_wp_use_direct_touch)
                this.setDescriptionRes(R.string.settings_wp_use_direct_touch_desc)
                this.setIconRes(R.drawable.ic_settings_icon_direct_touch)
                this.setValue(appSettings().getValue(this.key))
                this.setVisible(BuildEnv.getEnvType() == AppEnv.Type.wallpaper())
            },
            AppSettingsEntry.create("settings_no_parallel_render", AppSettingsEntryType.SETTINGS_SWITCH) {
                this.setTitleRes(R.string.settings_noparallelrender)
                this.setDescriptionRes(R.string.settings_noparallelrender_desc)
                this.setIconRes(R.drawable.ic_settings_icon_parallel_rendering)
                this.setValue(appSettings().getValue(this.key))
                this.setVisible(BuildEnv.getEnvType() == AppEnv.Type.wallpaper())
            },
            AppSettingsEntry.create("settings_refresh_rate") {
                this.setTitleRes(R.string.settings_refresh_rate)
                this.setIconRes(R.drawable.ic_settings_icon_widget_update_mode)
                this.setValue(appSettings().getValue(this.key))
                this.setValue(appSettings().getEnumValue(this.key, RefreshRate::class))
                this.setVisible(BuildEnv.getEnvType() == AppEnv.Type.wallpaper())
            },
            AppSettingsEntry.create("settings_widgetupdate") {
                this.setTitleRes(R.string.settings_updatemode)
                this.setDescriptionRes(R.string.settings_updatemode_desc)
                this.setIconRes(R.drawable.ic_settings_icon_widget_update_mode)
                this.setValue(appSettings().getEnumValue(this.key, WidgetUpdateMode::class))
                this.setVisible(BuildEnv.getEnvType() == AppEnv.Type.widget())
            },
            AppSettingsEntry.create("settings_updatewhenoff", AppSettingsEntryType.SETTINGS_SWITCH) {
                this.setTitleRes(R.string.settings_updatewhenoff)
                this.setDescriptionRes(R.string.settings_updatewhenoff_desc)
                this.setIconRes(R.drawable.ic_settings_icon_widget_update_when_off)
                this.setValue(appSettings().getValue(this.key))
                this.setVisible(BuildEnv.getEnvType() == AppEnv.Type.widget())
            },
            AppSettingsEntry.create("settings_no_wake_on_notification", AppSettingsEntryType.SETTINGS_SWITCH) {
                this.setTitleRes(R.string.settings_nowakeonnotification)
                this.setDescriptionRes(R.string.settings_nowakeonnotification_desc)
                this.setIconRes(R.drawable.ic_settings_icon_hide5secs)
                this.setValue(appSettings().getValue(this.key))
                this.setVisible(BuildEnv.getEnvType() == AppEnv.Type.lockscreen())
            }
        )

        if (BuildEnv.isLoginEnabled()) {
            // This entry has no key, so no value is read from appSettings. Its title and
            // description come from the FirebaseAuth state at build time, and string resources are
            // used when that state is null.
            entries += AppSettingsEntry.create {
                val auth = FirebaseAuth.getInstance()
                val name = auth.m()?.i0() ?: getString(R.string.settings_login)
                this.setTitle(name)
                val email = FirebaseAuth.getInstance().m()?.email ?: getString(R.string.settings_login_not_logged_in)
                this.setDescription(email)
                this.setIconRes(R.drawable.ic_settings_icon_login)
                // The auth state is read again on click because it may have changed since the
                // entry was built.
                this.setOnClick {
                    val auth = FirebaseAuth.getInstance()
                    // When m() is null, Google sign-in is started. Its result comes back through
                    // onActivityResult under the same request code, which must match the check
                    // there.
                    if (auth.m() == null) {
                        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.c0)
                            .e(getString(R.string.default_web_client_id))
                            .f()
                            .c()
                            .b()
                        val client = GoogleSignIn.getClient(this@AdvancedSettingsActivity, gso)
                        startActivityForResult(client.K(), AppSettingsActivity.getSignInRequestCode())
                    } else {
                        // Nothing changes unless the user confirms the dialog. After confirming,
                        // the list is reloaded so this entry reflects the new state.
                        AlertDialogHelper.showDialog(applicationContext, contentResId = R.string.settings_logout) {
                            FirebaseAuth.getInstance().F()
                            reloadSettings()
                        }
                    }
                }
            }
        }

        entries += AppSettingsEntry.create("settings_on_start_prefer_editor", AppSettingsEntryType.SETTINGS_SWITCH) {
            this.setTitleRes(R.string.settings_onstartprefereditor)
            this.setDescriptionRes(R.string.settings_onstartprefereditor_desc)
            this.setIconRes(R.drawable.ic_settings_icon_on_start_prefer_editor)
            this.setValue(appSettings().getValue(this.key))
        }
        // This entry has no key and stores no value. Its only effect is opening a help page
        // through openUri.
        entries += AppSettingsEntry.create {
            this.setTitleRes(R.string.settings_dump)
            this.setDescriptionRes(R.string.settings_dump_desc)
            this.setIconRes(R.drawable.ic_settings_icon_bug_report)
            this.setOnClick {
                openUri(this@AdvancedSettingsActivity, "https://help.example/debug")
            }
        }
        // toList returns a new list, so the mutable builder list is not handed out.
        return entries.toList()
    }

}
