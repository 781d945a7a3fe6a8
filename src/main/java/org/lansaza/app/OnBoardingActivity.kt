/*
 * Runs the onboarding flow. It builds a fixed catalogue of slides, each with an optional
 * visibility predicate and next-button hook, and on every resume passes them to SlidesViewModel
 * with the stored seen ids and any ids named in the launching intent. Whatever list the view model
 * emits is shown in a pager whose single button first runs the current slide's hook, then either
 * advances or launches the app loader, and records the slide id as seen. Launching the loader
 * forwards a preset URI and space id from the incoming intent, may open the changelog when the
 * major version rises, and finishes this activity.
 */
package org.lansaza.app

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import org.lansaza.lib.onboarding.OnboardingSlide
import org.lansaza.config.AppConfig
import org.lansaza.config.BuildEnv
import org.lansaza.config.SpaceId
import org.lansaza.config.DebugConfig
import org.lansaza.config.MainSettings
import org.lansaza.config.SpaceManager
import org.lansaza.config.variants.AppVariant
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.showOrHide
import org.lansaza.lib.extensions.hasPermission
import org.lansaza.lib.extensions.appInstalledOnExternalStorage
import org.lansaza.lib.extensions.getMajorVersionCode
import org.lansaza.lib.extensions.showOrHideAnimated
import org.lansaza.lib.extensions.startPackageAction
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.onboarding.viewmodel.SlidesViewModel
import org.lansaza.lib.utils.IdGenerator
import org.lansaza.lib.widget.AdvancedViewPager
import org.lansaza.lib.widget.CheckableIconActionCard
import org.lansaza.lib.onboarding.pager.SlidesPagerAdapter
import resources.R
import org.lansaza.lib.widget.pager.DepthPageTransformer

@AndroidEntryPoint
open class OnBoardingActivity : ThemedActivity() {

    companion object {
        const val LAST_CHANGELOG_SHOWN = "last_changelog_shown"
        const val INTRO_SHOWN = "intro_shown"
        const val ONBOARDING_SHOWN_SLIDES = "onboarding_shown_slides"
        /**
         * Computed once, when the companion object is first initialised, so every permission
         * request from this activity uses the same code.
         */
        private val PERMISSION_REQUEST_CODE = IdGenerator.nextId()

        /**
         * These ids are the values stored in the seen-slides preference and the names expected in
         * the comma-separated slide list extra.
         */
        const val SLIDE_WELCOME = "kustom.slide.WELCOME"
        const val SLIDE_COMMUNITY = "kustom.slide.COMMUNITY"
        const val SLIDE_PRIVACY = "kustom.slide.PRIVACY"
        const val SLIDE_PERMISSIONS = "kustom.slide.PERMISSIONS"
        const val SLIDE_APP_ON_SD_CARD = "kustom.slide.APP_ON_SD_CARD"
        const val SLIDE_NO_ACTIVE_SPACE = "kustom.slide.NO_ACTIVE_SPACE"
        const val SLIDE_PICK_STORAGE = "kustom.slide.PICK_STORAGE"
        const val SLIDE_BATTERY = "kustom.slide.BATTERY"
        const val SLIDE_EMERGENCY_UNLOCK = "kustom.slide.EMERGENCY_UNLOCK"

        /**
         * Returns the request code used when asking for permissions
         */
        fun getPermissionRequestCode(): Int = PERMISSION_REQUEST_CODE


        /**
         * visibleIf receives a context and a flag, and onNextClick returns whether the pager
         * should move on: the SD-card and no-space slides finish the activity and return false, so
         * advanceOrFinish is not called as well. The permissions slide needs every condition
         * together: no location permission of either kind, a foreground-service build, API 33 or
         * later, and no notification permission. Two descriptions are read through
         * activity.getString, so this must run once the activity has resources, which is why the
         * instance property builds the list lazily.
         */
        private fun createSlides(activity: OnBoardingActivity): List<OnboardingSlide> =
            listOf(
                OnboardingSlide(
                    id = SLIDE_WELCOME,
                    layoutId = R.layout.k_onboarding_slide_welcome,
                    titleId = R.string.support_onboarding_welcome_title,
                    descriptionId = R.string.support_onboarding_welcome_text,
                    showTitle = false,
                    buttonTextId = R.string.support_onboarding_welcome_letsgo
                ),
                OnboardingSlide(
                    id = SLIDE_PRIVACY,
                    layoutId = R.layout.k_onboarding_slide_terms,
                    titleId = R.string.settings_privacy_policy,
                    description = activity.getString(R.string.privacy_policy_content),
                    buttonTextId = R.string.action_accept,
                    visibleIf = { _, slidePreviouslyShown ->
                        BuildEnv.requiresPrivacyPolicy() && !slidePreviouslyShown
                    }
                ),
                OnboardingSlide(
                    id = SLIDE_COMMUNITY,
                    layoutId = R.layout.k_onboarding_slide_community,
                    titleId = R.string.support_onboarding_community_title,
                    descriptionId = R.string.support_onboarding_community_text
                ),
                OnboardingSlide(
                    id = SLIDE_PERMISSIONS,
                    layoutId = if (BuildEnv.requiresForegroundService)
                        R.layout.k_onboarding_slide_permissions_fg
                    else
                        R.layout.k_onboarding_slide_permissions,
                    titleId = R.string.support_onboarding_permissions_title,
                    descriptionId = R.string.support_onboarding_permissions_text,
                    visibleIf = { context, slidePreviouslyShown ->
                        !slidePreviouslyShown &&
                                !context.hasPermission(
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                ) &&
                                !context.hasPermission(
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ) &&
                                BuildEnv.requiresForegroundService &&
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                                !context.hasPermission(
                                    Manifest.permission.POST_NOTIFICATIONS
                                )
                    },
                    onNextClick = { requestSelectedPermissions(activity) }
                ),
                OnboardingSlide(
                    id = SLIDE_PICK_STORAGE,
                    layoutId = R.layout.k_onboarding_slide_storage,
                    titleId = R.string.support_onboarding_storage_title,
                    descriptionId = R.string.storage_picker_desc,
                    // The slide's own pick / pick later buttons move on
                    showButton = false,
                    visibleIf = { context, slidePreviouslyShown ->
                        !slidePreviouslyShown && MainSettings.get(context).getStorageUri() == null
                    }
                ),
                OnboardingSlide(
                    id = SLIDE_BATTERY,
                    layoutId = R.layout.k_onboarding_slide_battery,
                    titleId = R.string.settings_battery_optimization_warning,
                    description = activity.getString(R.string.settings_battery_optimization_warning),
                    showButton = false,
                    visibleIf = { _, _ ->
                        false
                    }
                ),
                OnboardingSlide(
                    id = SLIDE_APP_ON_SD_CARD,
                    layoutId = R.layout.k_onboarding_slide_app_moved_to_sd,
                    titleId = R.string.intro_app_moved_to_sd_title,
                    descriptionId = R.string.intro_app_moved_to_sd_desc,
                    showDots = false,
                    visibleIf = { context, _ ->
                        context.appInstalledOnExternalStorage()
                    },
                    buttonTextId = R.string.action_close,
                    onNextClick = {
                        activity.finish()
                        false
                    }
                ),
                OnboardingSlide(
                    id = SLIDE_NO_ACTIVE_SPACE,
                    layoutId = R.layout.k_onboarding_slide_add_widget,
                    titleId = R.string.support_onboarding_add_widget_title,
                    descriptionId = R.string.widget_add_first,
                    showDots = false,
                    visibleIf = { _, _ ->
                        BuildEnv.getVariant() == AppVariant.widget &&
                                SpaceManager.getActiveSpaces(activity).isEmpty()
                    },
                    buttonTextId = R.string.action_close,
                    onNextClick = {
                        activity.finish()
                        false
                    }
                ),
                OnboardingSlide(
                    id = SLIDE_EMERGENCY_UNLOCK,
                    layoutId = R.layout.k_onboarding_slide_emergency_unlock,
                    titleId = R.string.intro_emergency_unlock,
                    descriptionId = R.string.intro_emergency_unlock_desc,
                    visibleIf = { _, slidePreviouslyShown ->
                        !slidePreviouslyShown &&
                                BuildEnv.getVariant() == AppVariant.lockscreen
                    }
                )
            )

        /**
         * Requests the permissions checked by the user
         * @return true if no permissions were checked, meaning the onboarding can move on
         */
        @SuppressLint("InlinedApi")
        private fun requestSelectedPermissions(activity: OnBoardingActivity): Boolean {
            // Collects permissions only from the cards that are present in the current layout and
            // checked; a card missing from the layout is skipped.
            val permissions = mutableListOf<String>()
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so the notification
            // card is ignored on older systems.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.findViewById<CheckableIconActionCard>(
                    R.id.support_permission_notification
                )?.takeIf { it.isChecked }?.run {
                    permissions.add(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
            activity.findViewById<CheckableIconActionCard>(
                R.id.support_permission_location
            )?.takeIf { it.isChecked }?.run {
                // Both location grades are requested together; the Bluetooth set below is added
                // only when the location card is checked and the build uses Bluetooth.
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                if (BuildEnv.usesBluetooth()) {
                    permissions.add(Manifest.permission.BLUETOOTH)
                    permissions.add(Manifest.permission.BLUETOOTH_ADMIN)
                    // Background location is its own permission from API 29.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    }
                    // From API 31 Bluetooth access needs these runtime permissions in addition to
                    // the legacy ones.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        permissions.add(Manifest.permission.BLUETOOTH_ADVERTISE)
                        permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                        permissions.add(Manifest.permission.BLUETOOTH_SCAN)
                    }
                }
            }
            val permissionArray = permissions.toTypedArray()
            // Returning false keeps the pager on this slide while the dialog is up;
            // onRequestPermissionsResult advances afterwards. Example: location checked, no
            // Bluetooth, API 30 gives two entries, a request and false. With nothing checked the
            // list is empty and true lets onNextClicked advance at once.
            return if (permissionArray.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    activity,
                    permissionArray,
                    getPermissionRequestCode()
                )
                false
            } else true
        }

        /**
         * Configure the intent that launches the app loader
         */
        private fun configureLoaderIntent(activity: OnBoardingActivity, intent: Intent) {
            intent.apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // The explicit extra wins: putExtra returns the intent, so the elvis branch runs
                // only when the extra is absent, and then the intent data is forwarded only if it
                // starts with the kfile scheme.
                activity.intent
                    ?.getStringExtra("kustom.extra.PRESET_URI")
                    ?.let { putExtra("kustom.extra.PRESET_URI", it) }
                    ?: activity.intent
                        ?.data
                        ?.toString()
                        ?.takeIf { it.startsWith("kfile://") }
                        ?.let {
                            putExtra("kustom.extra.PRESET_URI", it)
                        }
                // The space id is forwarded only when the caller supplied one and it parsed to a
                // SpaceId.
                activity.getCurrentSpace()?.let {
                    putExtra("kustom.extra.SPACE_ID", it.id)
                }
            }
        }

        private fun updatePageState(
            slides: List<OnboardingSlide>,
            activity: OnBoardingActivity,
            position: Int
        ) {
            // Runs for each page selection so the chrome matches the slide now showing.
            val slide = slides[position]
            activity.findViewById<TabLayout>(R.id.onboarding_dots)?.also {
                // Dots are hidden for a slide that disables them and for a single-slide list,
                // where they carry no information.
                it.showOrHide(
                    slide.showDots && slides.size > 1,
                    duration = 100
                )
            }
            activity.findViewById<MaterialButton>(R.id.onboarding_button)?.apply {
                visibility =
                    if (slide.showButton) View.VISIBLE
                    else View.GONE
                setText(slide.buttonTextId)
            }
        }

        private fun onNextClicked(
            slides: List<OnboardingSlide>,
            pager: AdvancedViewPager,
            activity: OnBoardingActivity,
            view: View
        ) {
            // The slide is looked up by the pager's current position, so this list must be the
            // same list the adapter was built from.
            val slide = slides[pager.currentItem]
            // Comparing with false makes both a missing hook (null) and a hook returning true
            // advance; only an explicit false holds the page.
            if (slide.onNextClick?.invoke() != false) {
                activity.advanceOrFinish()
            }
            // The id is recorded even when the hook held the page or finished the activity, so a
            // slide whose button was pressed once is remembered as seen.
            slide.id?.also {
                activity.addSeenSlide(it)
            }
        }

        private fun onSlidesLoaded(
            activity: OnBoardingActivity,
            slides: List<OnboardingSlide>?
        ) {
            // A null emission from the view model is ignored rather than treated as an empty list.
            slides?.also {
                activity.showSlides(it)
            }
        }
    }

    /**
     * Set in onCreate and read in onResume, which the lifecycle always runs after onCreate.
     */
    private var viewModel: SlidesViewModel? = null

    private val slides: List<OnboardingSlide> by lazy {
        createSlides(this)
    }

    /**
     * Never changes, so back navigation is always reported as available.
     */
    private val enabled = true

    /**
     * Persisted major version for which the changelog was last handled; a stored 0 skips the
     * changelog in launchAppLoader.
     */
    private var lastShownChangelog: Int by IntPreference(LAST_CHANGELOG_SHOWN)

    /**
     * Ids of the slides already shown
     */
    private var shownSlides: Set<String> by StringSetPreference(ONBOARDING_SHOWN_SLIDES)

    /**
     * Whether the intro was already shown
     */
    private var appIntroShown: Boolean by BooleanPreference(INTRO_SHOWN)

    /**
     * Identifies this activity to ThemedActivity.
     */
    override val activityTag: String = "onboarding"

    override fun hasBackNavigation(): Boolean = enabled


    /**
     * Does nothing if the pager is not in the layout; on the last page it hands over to the
     * loader, which also finishes this activity.
     */
    fun advanceOrFinish() {
        findViewById<AdvancedViewPager>(R.id.onboarding_pager)?.run {
            if (isLastPage()) {
                launchAppLoader()
            } else {
                goToNextPage()
            }
        }
    }

    fun addSeenSlide(slideId: String) {
        // Going through a list and back to a set drops duplicates, so recording the same id twice
        // leaves one entry; each call writes the whole set back through the preference delegate.
        val shownSlidesList = shownSlides.toMutableList()
        shownSlidesList.add(slideId)
        shownSlides = shownSlidesList.toSet()
    }

    /**
     * Returns the selected space from the caller
     */
    protected fun getCurrentSpace(): SpaceId? =
        intent
            ?.getStringExtra("kustom.extra.SPACE_ID")
            ?.let {
                SpaceId.fromString(it)
            }

    /**
     * Launch the Main App Loader
     */
    private fun launchAppLoader() {
        // The loader is started before the changelog check, and the activity finishes only after
        // both.
        startPackageAction("org.lansaza.APP_LOADER") {
            configureLoaderIntent(this, it)
        }

        val release = getMajorVersionCode()

        KLog.info(tag(), "Release: $release, lastChangelog: $lastShownChangelog")

        // Example: stored 5, release 6 starts the changelog and stores 6; stored 0, release 6
        // stores 6 without a changelog; stored 6, release 6 does nothing unless the debug
        // always-intro flag is on.
        if (lastShownChangelog < release || DebugConfig.getInstance(this).isAlwaysIntroEnabled) {
            if (lastShownChangelog != 0) {
                startPackageAction("org.lansaza.APP_CHANGELOG")
            }
            // Stored even when the changelog was skipped, so a fresh install does not show it on
            // the next launch.
            lastShownChangelog = release
        }

        finish()
    }

    /**
     * Read the slides passed as extra in the launching Intent
     */
    private val slideIds: Array<String>
        get() = intent?.extras
            ?.getString("kustom.onboarding.extra.SLIDES")
            ?.split(',')
            ?.toTypedArray()
            ?: arrayOf()

    /**
     * Show the slides provided
     */
    private fun showSlides(showSlides: List<OnboardingSlide>) {
        // Button, pager and app bar appear only when there are slides; the progress view shows
        // while the list is empty.
        findViewById<MaterialButton>(R.id.onboarding_button)
            ?.showOrHideAnimated(showSlides.isNotEmpty())
        findViewById<AdvancedViewPager>(R.id.onboarding_pager)
            ?.showOrHideAnimated(showSlides.isNotEmpty())
        findViewById<View>(R.id.appbar).showOrHideAnimated(showSlides.isNotEmpty())
        findViewById<View?>(R.id.list_item_progress)
            ?.showOrHideAnimated(showSlides.isEmpty())
        // An empty list means nothing is left to show, so the loader starts and this activity
        // finishes without wiring the pager.
        if (showSlides.isEmpty()) {
            // No slides to show, move along
            launchAppLoader()
            return
        }
        findViewById<AdvancedViewPager?>(R.id.onboarding_pager)?.let { pager ->
            pager.setScrollDurationFactor(6.0)
            pager.setPageTransformer(true, DepthPageTransformer())
            // Keeps the dots and button in step with the page the user lands on.
            pager.onPageSelected = {
                updatePageState(
                    showSlides,
                    this,
                    it
                )
            }

            // With autoRefresh true the dots follow adapter changes, including the adapter set
            // below.
            findViewById<TabLayout>(R.id.onboarding_dots)?.setupWithViewPager(pager, true)
            // The listener captures this exact slide list and pager, so a later emission replaces
            // it together with the adapter.
            findViewById<MaterialButton?>(R.id.onboarding_button)
                ?.setOnClickListener {
                    onNextClicked(
                        showSlides,
                        pager,
                        this, it
                    )
                }

            // Set last, after the page callback and dots are wired to this pager.
            pager.adapter = SlidesPagerAdapter(supportFragmentManager, showSlides)
        }
    }


    @SuppressLint("InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_onboarding_activity)

        KLog.info(tag(), "Starting: spaceId ${getCurrentSpace()}")

        setToolBarTitle(
            getString(R.string.app_name),
            KActivityToolbarTitleStyle.SMALL
        )

        setToolBarNavigationIcon(R.mipmap.ic_launcher)
        // When the intro flag is set it is cleared and the seen set is overwritten with only the
        // welcome and community ids, so those two count as already seen.
        if (appIntroShown) {
            appIntroShown = false
            shownSlides = setOf(SLIDE_WELCOME, SLIDE_COMMUNITY)
        }

        ViewModelProvider(this)
            .get(SlidesViewModel::class.java)
            .apply {
                // The observer is bound to this activity's lifecycle, so emissions after
                // destruction are not delivered.
                getSlides().observe(this@OnBoardingActivity) { slides ->
                    onSlidesLoaded(this@OnBoardingActivity, slides)
                }
                // Kept so onResume can ask for the slides again.
                viewModel = this
            }

    }

    override fun onDestroy() {
        // Detaches dots, adapter and page callback before super, so the pager keeps no reference
        // back to this activity.
        findViewById<TabLayout>(R.id.onboarding_dots)?.setupWithViewPager(null)
        findViewById<AdvancedViewPager>(R.id.onboarding_pager)?.apply {
            adapter = null
            onPageSelected = null
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Whatever the result, the onboarding moves on
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs for any request code and any grant result, moving past the permissions slide.
        advanceOrFinish()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume so predicates such as permissions or storage see changes made
        // while the activity was in the background; slideIds is an empty array when the intent
        // names no slides.
        viewModel?.loadSlides(this, shownSlides, slideIds, slides)
    }

}
