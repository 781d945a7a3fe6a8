/*
 * Shows the preference sections of one module as pager tabs and, for a KomponentModule, adds
 * export and lock or unlock actions to the options menu. The pager adapter builds one
 * BasePrefFragment per section, passing the module ID and section title as arguments. Export
 * starts ExportActivity under the companion requestCode, and a successful result shows a snackbar.
 * Lock and unlock change the module's state, rebuild its sections and show this fragment again
 * through the editor activity, so the menu and tabs match the new state.
 */
package org.lansaza.lib.editor

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.y_2
import androidx.viewpager.widget.PagerAdapter
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import org.lansaza.app.ExportActivity
import org.lansaza.config.DeviceConfig
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KEnv
import org.lansaza.lib.KLog
import org.lansaza.lib.R
import org.lansaza.lib.editor.settings.BasePrefFragment
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.render.KomponentModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.utils.FirebaseUserUtils
import org.lansaza.lib.utils.IdGenerator
import org.lansaza.lib.utils.MenuItemBuilder
import org.lansaza.lib.utils.PermissionDialogs

class EditorModuleFragment : EditorTabsFragment() {

    override fun refresh() {
    }

    override fun createPagerAdapter(): PagerAdapter {
        // Needs a resolved module; a null module throws here.
        return PrefPagerAdapter(childFragmentManager, module!!)
    }

    private fun createSectionFragment(
        rm: RenderModule,
        section: RenderModule.Section
    ): BasePrefFragment {
        try {
            // Section fragments are created reflectively from the section's settings class, which
            // needs a no-argument constructor; any failure is logged and rethrown as
            // IllegalStateException naming the module.
            val fragment = section.settingsClass.newInstance() as BasePrefFragment
            val args = Bundle()
            args.putString("org.lansaza.args.editor.MODULE_ID", rm.id)
            args.putString("org.lansaza.args.editor.PREF_KEY", section.title)
            fragment.arguments = args
            return fragment
        } catch (e: Exception) {
            KLog.errorThrowable(getTag(this), "Unable to create Pref Fragment", e)
            throw IllegalStateException("Pref Fragment Not Found for $rm")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (module is KomponentModule) {
            if (itemId == R.id.action_export) {
                val km = module as KomponentModule
                val variant = PresetVariant.allVariants
                val pi = (module as KomponentModule).buildPresetInfo()
                // An encrypted Komponent is exported only when the signed-in user's email matches
                // the email in its preset info; otherwise a read-only dialog is shown.
                if (km.isEncrypted && !FirebaseUserUtils.isCurrentUserEmail(pi.email)) {
                    PermissionDialogs.showExportReadOnlyDialog(context!!)
                } else {
                    // Author and email come from the signed-in user, falling back to the preset
                    // info when the user's display name or email is empty.
                    startActivityForResult(
                        ExportActivity.createIntent(
                            context!!.packageName,
                            moduleId!!,
                            DeviceConfig.getDeviceName(),
                            variant.folderName,
                            variant.fileExtension,
                            pi.title,
                            pi.description,
                            FirebaseUserUtils.getCurrentUserDisplayName()
                                .takeIf { it.isNotEmpty() } ?: pi.author,
                            FirebaseUserUtils.getCurrentUserEmail()
                                .takeIf { it.isNotEmpty() } ?: pi.email,
                            km.isEncrypted
                        ),
                        requestCode
                    )
                }
            } else if (itemId == R.id.action_lock || itemId == R.id.action_unlock) {
                val km = module as KomponentModule
                // An encrypted Komponent without an author email cannot change lock state outside
                // debug builds; in debug the change goes ahead with a warning snackbar.
                if (km.isEncrypted && !km.hasAuthorEmail() && !KEnv.isDebug()) {
                    PermissionDialogs.showReadOnlyDialog(editorActivity)
                } else {
                    if (KEnv.isDebug() && km.isEncrypted) {
                        showSnackBar("DEBUG MODE Unlocking a locked Komponent!")
                    }
                    // Unlock sets isUnlocked to true and lock sets it to false; read-only state is
                    // cleared either way and sections are invalidated so the reshown fragment
                    // builds fresh tabs.
                    km.isUnlocked = itemId == R.id.action_unlock
                    km.clearReadOnly()
                    module!!.invalidateSections()
                    editorActivity
                        .createFragmentBuilder(EditorModuleFragment::class.java, module)
                        .withMode(1).show()
                }
            }
        }
        // The superclass still sees every selection, handled or not, and its result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EditorModuleFragment.requestCode) {
            // -1 is Activity.RESULT_OK.
            if (resultCode == -1) {
                showSnackBar(null, R.string.load_preset_exported)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        (module as? KomponentModule)?.let { module ->
            val menuBuilder = MenuItemBuilder(editorActivity, menu)
            val isUnlocked = module.isUnlocked
            val isEncrypted = module.isEncrypted
            // Export is offered only for a Komponent that is neither unlocked nor encrypted;
            // exactly one of lock or unlock is always added, chosen by isUnlocked.
            if (!isUnlocked && !isEncrypted) {
                menuBuilder.addIconItem(
                    R.id.action_export,
                    R.string.action_export,
                    CommunityMaterial.Icon.cmd_archive
                )
            }
            if (isUnlocked) {
                menuBuilder.addIconItem(
                    R.id.action_lock,
                    R.string.action_lock,
                    CommunityMaterial.Icon.cmd_lock
                )
            } else {
                menuBuilder.addIconItem(
                    R.id.action_unlock,
                    R.string.action_unlock,
                    CommunityMaterial.Icon.cmd_lock_open
                )
            }
        }
    }

    private inner class PrefPagerAdapter(
        fm: FragmentManager,
        private val module: RenderModule
    ) : y_2(fm) {
        /**
         * Sections are read once when the adapter is built, so sections invalidated later show up
         * only through a new adapter.
         */
        private val sections = module.getPreferenceSections()

        override fun getPageTitle(position: Int): CharSequence? {
            var title = sections[position].title
            // On an OpenGL backend the first tab of a RootLayerModule shows its non-native child
            // count against maxRootModules, e.g. a title Layers with 3 such children and a limit
            // of 10 becomes Layers (3/10).
            if (position == 0) {
                if (KEnv.getEnvType().hasOpenGLBackend()) {
                    if (module is RootLayerModule) {
                        title = String.format(
                            "%s (%s/%s)",
                            title,
                            (module as RootLayerModule).countNonNativeChildren(),
                            KEnv.getEnvType().maxRootModules()
                        )
                    }
                }
            }
            return title
        }

        override fun getCount(): Int {
            return sections.size
        }

        override fun getItem(position: Int): Fragment {
            return createSectionFragment(module, sections[position])
        }
    }

    companion object {
        /**
         * Distinct code from the shared IdGenerator, used to match the export result.
         */
        val requestCode = IdGenerator.nextId()
    }
}
