/*
 * Builds the editor page for one render module. The pager adapter turns each of the module's
 * preference sections into a settings fragment, created by reflection from the section's editor
 * class and given the module id and the section title as arguments. For komponent modules the
 * options menu adds an export item and a lock or unlock toggle. The toggle flips the unlocked
 * flag, refreshes the lock, invalidates the sections and opens a new transaction of this same
 * fragment, so the pages are rebuilt. An activity result with this class's request code and
 * RESULT_OK shows an exported message.
 */
package org.lansaza.lib.editor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.r0_2
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import org.lansaza.config.BuildEnv
import org.lansaza.config.SpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppResources
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.KLog
import org.lansaza.lib.editor.settings.BasePrefFragment
import org.lansaza.lib.extensions.TAG
import org.lansaza.lib.extensions.showDialog
import org.lansaza.lib.render.KomponentModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.utils.Dialogs
import org.lansaza.lib.utils.FirebaseUserHelper
import org.lansaza.lib.utils.IdGenerator
import org.lansaza.lib.utils.MenuBuilder
import androidx.viewpager.widget.PagerAdapter

/**
 * Fragment usato nell'editor per la configurazione dei moduli [RenderModule],
 * con una pagina per ogni sezione di preferenze del modulo.
 */

class ModuleEditorFragment2 : BaseEditorFragment2() {


    companion object {
        /**
         * Drawn once per process from IdGenerator, so every instance shares it, and
         * onActivityResult compares against it.
         */
        val requestCode = IdGenerator.nextId()
    }

    override fun createPagerAdapter(): PagerAdapter {
        // The module must be set before the pager is created; a null module throws here.
        return PreferenceSectionsAdapter(childFragmentManager, module!!)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Modules that are not komponents get only the base menu.
        val moduleAsKom = module as? KomponentModule ?: return
        val menuBuilder = MenuBuilder(editorActivity, menu)
        val unlocked = moduleAsKom.isUnlocked
        val encrypted = moduleAsKom.isEncrypted
        // Export appears only for a module that is locked and not encrypted; an encrypted, locked
        // module shows just the unlock item.
        if (!unlocked && !encrypted) {
            menuBuilder.addIconItem(
                AppResources.IdRes.action_export,
                AppResources.StringIds.action_export,
                CommunityMaterial.Icon.cmd_archive
            )
        }
        // Exactly one of lock or unlock is added, matching the current state.
        if (unlocked) {
            menuBuilder.addIconItem(
                AppResources.IdRes.action_lock,
                AppResources.StringIds.action_lock,
                CommunityMaterial.Icon.cmd_lock
            )
        } else {
            menuBuilder.addIconItem(
                AppResources.IdRes.action_unlock,
                AppResources.StringIds.action_unlock,
                CommunityMaterial.Icon.cmd_lock_open
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val moduleAsKom = module as? KomponentModule ?: return super.onOptionsItemSelected(item)
        when (id) {
            AppResources.IdRes.action_export -> {
                val info = moduleAsKom.presetInfo
                when {
                    // An encrypted module can be exported only when the current user's email
                    // matches the preset author's; anyone else gets the encrypted dialog.
                    moduleAsKom.isEncrypted && !FirebaseUserHelper.isCurrentUserEmail(info.authorEmail) ->
                        Dialogs.showEncryptedDialog(
                            requireContext()
                        )
                    else -> {
                        requireActivity().showDialog("org.lansaza.DIALOG_PRESET_EXPORT") {
                            it.putExtra("org.lansaza.extra.MODULE_ID", moduleId)
                            it.putExtra(
                                "kustom.extra.SPACE_ID",
                                SpaceId(PresetVariant.current(), 0).id.toString()
                            )
                        }
                    }
                }
            }
            AppResources.IdRes.action_lock, AppResources.IdRes.action_unlock -> {
                // Outside debug builds, an encrypted module whose canUnlock() is false only shows
                // the locked dialog and nothing changes; debug builds skip this check.
                if (moduleAsKom.isEncrypted && !moduleAsKom.canUnlock() && !BuildEnv.isDebug()) {
                    Dialogs.showLockedDialog(editorActivity)
                } else {
                    if (BuildEnv.isDebug() && moduleAsKom.isEncrypted) {
                        showMessage("DEBUG MODE Unlocking a locked Komponent!")
                    }
                    // The unlock item sets true and the lock item sets false.
                    moduleAsKom.isUnlocked = id == AppResources.IdRes.action_unlock
                    moduleAsKom.refreshLock()
                    // Sections are invalidated before the new transaction, so the rebuilt
                    // fragment's adapter reads the updated preferenceSections.
                    module!!.invalidateSections()
                    editorActivity.newTransaction(ModuleEditorFragment2::class.java, module)
                        .setFlag(1)
                        .commit()
                }
            }
        }
        // The base handler runs for every item, including the ones handled above, and its result
        // is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ModuleEditorFragment2.requestCode && resultCode == Activity.RESULT_OK) {
            showMessage(resource = AppResources.StringIds.load_preset_exported)
        }
    }

    private inner class PreferenceSectionsAdapter constructor(fm : FragmentManager,
                                                              private val module: RenderModule )
        : r0_2(fm) {

        /**
         * Read once when the adapter is built, so a later invalidateSections shows up only through
         * a new adapter, as the lock toggle creates.
         */
        private val sections: Array<RenderModule.Section> = module.preferenceSections

        override fun getCount(): Int {
            return sections.size
        }

        @SuppressLint("DefaultLocale")
        override fun getPageTitle(position: Int): CharSequence? {
            val title = sections[position].getTitle2()
            // First page of a root layer shows current and maximum root modules
            if (position == 0 &&
                KustomAppUtils.getEnvType().hasOpenGLBackend() &&
                module is RootLayerModule
            ) {
                // Only page 0 of a RootLayerModule on an OpenGL backend gets counts: title
                // "Layers", 3 modules and a max of 10 give "Layers (3/10)".
                return String.format(
                    "%s (%s/%s)",
                    title,
                    module.getModuleCount(),
                    KustomAppUtils.getEnvType().maxRootModules()
                )
            }
            return title
        }

        override fun getItem(position: Int): Fragment {
            return createSectionFragment(module, sections[position])
        }

    }

    private fun createSectionFragment(module: RenderModule, section: RenderModule.Section): BasePrefFragment {
        return try {
            // The editor class needs a no-argument constructor; a failed instantiation or a failed
            // cast both land in the catch.
            val fragment = section.loadEditorClass().newInstance() as BasePrefFragment
            val args = Bundle()
            args.putString("org.lansaza.args.editor.MODULE_ID", module.id)
            // The section title also serves as the preference key the fragment reads.
            args.putString("org.lansaza.args.editor.PREF_KEY", section.getTitle2())
            fragment.arguments = args
            fragment
        } catch (e: Exception) {
            KLog.error(TAG, "Unable to create Pref Fragment", e)
            // Any failure is logged and then rethrown as IllegalStateException, which fails the
            // page creation.
            throw IllegalStateException("Pref Fragment Not Found for $module")
        }
    }

}
