/*
 * Editor tab fragment for one render module: it shows one pager page per preference section and,
 * for a KomponentModule, offers export and lock actions in the options menu. Which items appear
 * depends on the module's encryption and edit-lock state, and onOptionsItemSelected acts on the
 * same ids. Export checks ownership, while lock toggling checks lock state and debug mode. Export
 * launches the export dialog for a result under this class's request code, and a successful result
 * shows a snackbar. SectionPagerAdapter builds each page by reflectively instantiating the
 * section's editor class and passing the module id and section title as arguments.
 */
package org.lansaza.lib.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import org.lansaza.config.BuildEnv
import org.lansaza.config.SpaceId
import org.lansaza.lib.AppResources
import org.lansaza.lib.KEnv
import org.lansaza.lib.KLog
import org.lansaza.lib.editor.settings.BasePrefFragment
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.render.KomponentModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.utils.FirebaseUserUtils
import org.lansaza.lib.utils.IdGenerator
import org.lansaza.lib.utils.MenuBuilder
import org.lansaza.lib.utils.PresetDialogs

class ModulePrefFragment : EditorTabsFragment() {

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        (getRenderModule() as? KomponentModule)?.let {
            when (itemId) {
                AppResources.Id.action_export -> {
                    val info = it.buildPresetInfo()
                    // Export is allowed when the module is not edit-locked or when the current
                    // user's email equals the preset info's email; otherwise the not-owner dialog
                    // is shown.
                    if (!it.isEditLocked() || FirebaseUserUtils.isCurrentUserEmail(info.email)) {
                        val activity = requireActivity()
                        startActivityForResult(Intent(
                            "org.lansaza.DIALOG_PRESET_EXPORT"
                        ).setPackage(activity.packageName).also { target ->
                            target.putExtra("org.lansaza.extra.MODULE_ID", moduleId)
                            // The space id is built from the current build variant with index 0,
                            // not read from the activity's intent.
                            target.putExtra(
                                "kustom.extra.SPACE_ID",
                                SpaceId(BuildEnv.variant(), 0).getIdentifier()
                            )
                        }, exportRequestCode)
                    } else {
                        val context = requireContext()
                        PresetDialogs.showNotOwnerDialog(context)
                    }
                }

                AppResources.Id.action_lock,
                AppResources.Id.action_unlock -> {
                    // A locked, non-editable module in a non-debug build shows the locked dialog
                    // instead of toggling; a debug build allows the toggle and warns with a
                    // snackbar.
                    if (it.isEditLocked() && !it.isEditable() && !BuildEnv.isDebug()) {
                        PresetDialogs.showLockedDialog(editorActivity)
                    } else {
                        if (BuildEnv.isDebug() && it.isEditLocked()) {
                            showSnackBar(
                                "DEBUG MODE Unlocking a locked Komponent!"
                            )
                        }
                        // The new flag is true only when the selected item is action_unlock; the
                        // module and its sections are then invalidated before the editor is
                        // reopened for the same module, so the rebuilt screen reads the new state.
                        it.setLocked(itemId == AppResources.Id.action_unlock)
                        it.invalidate()
                        getRenderModule()!!.invalidateSections()
                        editorActivity.openModuleEditor(ModulePrefFragment::class.java, getRenderModule())
                            .popBackStack(1).show()
                    }
                }
            }
        }
        // Always returns super's result, even when an action above was handled.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == exportRequestCode && resultCode == Activity.RESULT_OK) {
            showSnackBar(
                messageResId = org.lansaza.lib.AppResources.StringRes.load_preset_exported
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val module = getRenderModule() as? KomponentModule ?: return
        val builder = MenuBuilder(editorActivity, menu)
        // Encryption picks the lock icon and hides export, and the edit lock alone also hides
        // export. Example: an encrypted module gets only the lock item; an unencrypted, unlocked
        // module gets export and unlock; an unencrypted but edit-locked module gets only unlock.
        val isLocked = module.isEncrypted()
        val isReadonly = module.isEditLocked()
        if (!isLocked && !isReadonly) {
            builder.addIconItem(
                AppResources.Id.action_export,
                AppResources.StringRes.action_export,
                CommunityMaterial.Icon.cmd_archive
            )
        }
        if (isLocked) {
            builder.addIconItem(
                AppResources.Id.action_lock,
                AppResources.StringRes.action_lock,
                CommunityMaterial.Icon2.cmd_lock
            )
        } else {
            builder.addIconItem(
                AppResources.Id.action_unlock,
                AppResources.StringRes.action_unlock,
                CommunityMaterial.Icon2.cmd_lock_open
            )
        }
    }

    override fun createPagerAdapter(): PagerAdapter {
        return SectionPagerAdapter(
            childFragmentManager,
            getRenderModule()!!
        )
    }

    private inner class SectionPagerAdapter(
        fragmentManager: FragmentManager,
        private val module: RenderModule
    ) : FragmentStatePagerAdapter(
        fragmentManager
    ) {

        /**
         * Sections are read once when the adapter is created, so later changes to the module's
         * sections need a new adapter.
         */
        private val sections: Array<RenderModule.Section> = module.getPreferenceSections()

        override fun getCount(): Int = sections.size

        override fun getPageTitle(position: Int): CharSequence {
            val sectionName = sections[position].getTitle()
            // Only the first page of a RootLayerModule on an OpenGL backend gets a count suffix.
            // For example, a section titled "Items" with 3 modules and a maximum of 10 reads
            // "Items (3/10)".
            return if (position == 0 && KEnv.getEnvType().hasOpenGLBackend() && module is RootLayerModule) {
                String.format(
                    "%s (%s/%s)",
                    sectionName,
                    module.getModuleCount(),
                    KEnv.getEnvType().maxRootModules()
                )
            } else {
                sectionName
            }
        }

        /**
         * Called by FragmentStatePagerAdapter whenever a page needs a fresh fragment, including
         * after its saved state was destroyed.
         */
        override fun getItem(position: Int): Fragment {
            return instantiateSectionFragment(module, sections[position])
        }
    }

    private fun instantiateSectionFragment(
        module: RenderModule,
        section: RenderModule.Section
    ): BasePrefFragment {
        // Any failure while loading, instantiating or casting the editor class is logged and
        // rethrown as IllegalStateException naming the module, so a missing editor class fails
        // loudly instead of producing an empty page.
        try {
            val fragmentClass = section.loadEditorClass()
            val fragment = fragmentClass.newInstance() as BasePrefFragment
            val args = Bundle().apply {
                // The module id and the section title are passed under these argument keys.
                putString("org.lansaza.args.editor.MODULE_ID", module.getId())
                putString("org.lansaza.args.editor.PREF_KEY", section.getTitle())
            }
            fragment.arguments = args
            return fragment
        } catch (e: Exception) {
            KLog.d(
                logTag(this),
                "Unable to create Pref Fragment",
                e
            )
            throw IllegalStateException("Pref Fragment Not Found for $module")
        }

    }

    companion object {
        /**
         * Drawn once per process when the companion is initialized and shared by all instances of
         * this fragment; getExportRequestCode exposes it.
         */
        private val exportRequestCode = IdGenerator.nextId()

        fun getExportRequestCode(): Int {
            return exportRequestCode
        }
    }
}
