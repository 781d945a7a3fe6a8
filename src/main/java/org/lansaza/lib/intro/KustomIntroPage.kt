/*
 * Runs an onboarding flow built on AppIntro, with slides chosen from saved editor prefs, the app
 * version code and the permissions already granted. onCreate loads EditorPrefs first. It then
 * builds either only the changelog slide, when the launching intent asks for it, or the full set
 * through initSlides, and closes at once when nothing was added. Slide buttons route back here:
 * skip acts by slide id, the left button on the location slide opens a location picker, and
 * permission results for the intro's request code refresh content and advance the pager.
 * finishIntro records the current version as seen, marks the intro shown and may relaunch the app
 * before finishing.
 */
package org.lansaza.lib.intro

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.paolorotolo.appintro.AppIntro
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.TimeZone
import java.util.concurrent.Callable
import org.apache.commons.lang3.StringUtils
import org.lansaza.config.PermissionRequests
import org.lansaza.config.WeatherConfig
import org.lansaza.lib.ContentManager
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.KEditorEnv
import org.lansaza.lib.KEnv
import org.lansaza.lib.KLog
import org.lansaza.lib.KSchedulers
import org.lansaza.lib.R
import org.lansaza.lib.editor.dialogs.LocationPickerDialog
import org.lansaza.lib.extensions.getLogTag
import org.lansaza.lib.geocode.GeocoderUtils
import org.lansaza.lib.icons.KTypeface
import org.lansaza.lib.location.LocationOption
import org.lansaza.lib.permission.Permission
import org.lansaza.lib.utils.ThemeUtils
import org.lansaza.lib.utils.IdGenerator

abstract class KustomIntroPage : AppIntro(), LocationPickerDialog.OnLocationSelection, IntroSlideButtonListener {

    /**
     * True only after an earlier intro was shown and the running version code is higher than the
     * stored one. For example, stored 336 and running 337 gives true, while a first run gives
     * false.
     */
    private val isNewVersion: Boolean
        get() = mEditorConfig.isIntroShown() && KEnv.getVersionCode(this) > mEditorConfig.getIntroVersion()

    /**
     * Assigned first thing in onCreate; being lateinit, any read before that throws.
     */
    lateinit var mEditorConfig: EditorPrefs

    /**
     * Requires both storage and location; the result gates the back button and the skip button.
     */
    protected open fun hasRequiredPermissions(): Boolean {
        return Permission.STORAGE.isGranted(this) && Permission.LOCATION.isGranted(this)
    }

    /**
     * Its empty skip text means onSlideChanged shows skip here only if the slide itself asks for
     * it.
     */
    protected open fun addEndSlide() {
        val introTitle = getString(R.string.intro_end)
        val introDesc = getString(R.string.intro_end_desc)
        addSlide(IconIntroSlide.Builder(introTitle, introDesc)
                .setIcon(CommunityMaterial.Icon.cmd_emoticon_cool)
                .setSkipText("")
                .build())
    }

    /**
     * A permission slide is added only when its group is not granted and PermissionRequests says
     * its first permission still needs a request. Only the location slide gets a left button for
     * entering a location by hand, and only it carries LOCATION_SLIDE_ID.
     */
    protected open fun addPermissionSlides() {
        if (!Permission.STORAGE.isGranted(this)) {
            val permission = Permission.STORAGE.permissions[0]
            if (PermissionRequests.needsPermissionRequest(this, permission)) {
                addSlide(IconIntroSlide.Builder(Permission.STORAGE.getTitle(this), Permission.STORAGE.getRationale(this))
                        .setIcon(Permission.STORAGE.icon)
                        .setPermissions(Permission.STORAGE.permissions)
                        .build())
            }
        }
        if (!Permission.LOCATION.isGranted(this)) {
            val permission = Permission.LOCATION.permissions[0]
            if (PermissionRequests.needsPermissionRequest(this, permission)) {
                addSlide(IconIntroSlide.Builder(Permission.LOCATION.getTitle(this), Permission.LOCATION.getRationale(this))
                        .setIcon(Permission.LOCATION.icon)
                        .setPermissions(Permission.LOCATION.permissions)
                        .setLeftButtonText(getString(R.string.intro_location_manual))
                        .setSlideId(LOCATION_SLIDE_ID)
                        .build())
            }
        }
    }

    /**
     * Adds announcement slides only when forced or when the version code equals 337, so any other
     * version adds none here. The notification slide needs SDK 23 or later. The last slide shows
     * skip labelled as more info, which onSkipPressed maps to the support link through
     * MORE_INFO_SLIDE_ID.
     */
    private fun onAddMajorChangesSlide(force: Boolean = false) {
        val version = KEnv.getVersionCode(this)
        if (force || version == 337) {
            addSlide(IconIntroSlide.Builder("New Icon", "Kustom has a new, modern, adaptive Logo and Icon. Thanks to Sam Example and Lee Sample for winning the contest!")
                    .setIcon(KTypeface.Icon.kst_logo)
                    .build())

            if (KEnv.isSdkAtLeast(23)) {
                addSlide(IconIntroSlide.Builder("Kustom Notification!", "To respect Oreo restrictions Kustom now offers a fully customizable notification! By default is shown only if needed. You can disable it in the settings or make your own!")
                        .setIcon(CommunityMaterial.Icon2.cmd_notification_clear_all)
                        .build())
            }

            addSlide(IconIntroSlide.Builder("Missed calls and SMS unread", getString(R.string.required_plugin_desc))
                    .setIcon(CommunityMaterial.Icon2.cmd_inbox_arrow_down)
                    .setShowSkip(true)
                    .setSkipText(getString(R.string.action_more_info))
                    .setSlideId(MORE_INFO_SLIDE_ID)
                    .build())

        }

    }

    /**
     * Storing the version code before finishing keeps isNewVersion false on later runs until the
     * version rises again.
     */
    protected fun finishIntro() {
        mEditorConfig.setIntroVersion(KEnv.getVersionCode(this))
        mEditorConfig.setIntroShown(true)
        // Relaunches only when no activity started this one for a result and the subclass allows
        // it; the clear-task flag leaves the fresh launch activity alone in its task.
        if (callingActivity == null && shouldRelaunchApp) {
            packageManager.getLaunchIntentForPackage(packageName)?.let { intent ->
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }
        }
        finish()
    }

    /**
     * Only a slide that carries location permissions reacts; the picker reports back through
     * onLocationSelected or onGPSSelected.
     */
    override fun onLeftButtonClick(slide: IntroSlide) {
        if (Permission.LOCATION.containsAnyPermission(slide.permissions)) {
            LocationPickerDialog.Builder(this)
                    .setShowTZOption(true)
                    .setShowGPSOption(true)
                    .setOnLocationSelection(this)
                    .build()
                    .show()
        }
    }

    /**
     * A picked location is saved to slot 0, and then the pager moves one slide forward.
     */
    override fun onLocationSelected(locString: String) {
        storeLocation(locString)
        goToNextSlide()
    }

    override fun onGPSSelected() {
        // Choosing GPS stores an empty location (read back as the GPS option) and does not advance.
        storeLocation("")
    }

    /**
     * Writes location slot 0 of the weather config, the same slot the denied-permission fallback
     * fills.
     */
    protected fun storeLocation(location: String) {
        WeatherConfig.getInstance(this).setLocation(0, location)
    }

    protected fun goToNextSlide() {
        // Moves the pager forward by exactly one page from its current position.
        pager.currentItem = pager.currentItem + 1
    }

    /**
     * Order matters. On a first run the welcome and support slides come first, then any permission
     * slides, then, on an upgrade, the announcements and the changelog. The end slide is added on
     * a first run or a same-version reopen, and on an upgrade only when isEndSlideEnabled. For
     * example, an upgrade with the defaults ends on the changelog slide.
     */
    private fun initSlides() {
        // Initial skip visibility follows the permission state, and onSlideChanged recomputes it
        // on every slide change.
        showSkipButton(hasRequiredPermissions())

        if (!mEditorConfig.isIntroShown()) {
            addWelcomeSlide()
            addSupportSlide()
        }

        addPermissionSlides()

        if (isNewVersion) {
            onAddMajorChangesSlide()
            addChangelogSlide()
        }

        if (!isNewVersion || isEndSlideEnabled) {
            addEndSlide()
        }

    }

    /**
     * Subclasses return true to keep the end slide after the upgrade slides.
     */
    protected open val isEndSlideEnabled: Boolean
        get() = false

    /**
     * Subclasses can return false so finishing does not start the launch activity again.
     */
    protected open val shouldRelaunchApp: Boolean
        get() = true

    /**
     * Back is ignored until both required permissions are granted, so the flow cannot be left that
     * way before then.
     */
    override fun onBackPressed() {
        if (hasRequiredPermissions()) {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate and the slide building, because isNewVersion and
        // initSlides read it.
        mEditorConfig = EditorPrefs.getInstance(this)
        super.onCreate(savedInstanceState)
        setIndicatorColor(
                ThemeUtils.getColor(this, R.color.kustom_dark_accent),
                ThemeUtils.getColor(this, R.color.kustom_intro_title))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ThemeUtils.getColor(this, R.color.kustom_dark_primary_dark)
        }

        val intent = intent
        // With the KEY_SHOW_CHANGELOG extra set, only the changelog slide is added, bypassing the
        // welcome, permission and end slides.
        if (intent != null && intent.getBooleanExtra(KEY_SHOW_CHANGELOG, false)) {
            addChangelogSlide()
        } else {
            initSlides()
        }

        // With no slides the intro finishes right away, which still records the version and marks
        // the intro shown.
        if (slides.size == 0) {
            finishIntro()
        }
        // A single slide hides the page indicator and relabels its done button as close.
        showPagerIndicator(slides.size != 1)

        if (slides.size == 1) {
            setDoneText(getString(R.string.action_close))
        }
    }


    private fun addWelcomeSlide() {
        val title = getString(R.string.app_name)
        val message = String.format("%s. %s", getString(R.string.intro_welcome), getString(R.string.intro_swipe))
        addSlide(IconIntroSlide.Builder(title, message)
                .setIcon(KTypeface.Icon.kst_logo)
                .build())
    }

    private fun addSupportSlide() {
        val title = getString(R.string.intro_support)
        val desc = getString(R.string.intro_support_desc)
        addSlide(IconIntroSlide.Builder(title, desc)
                .build())
    }

    private fun addChangelogSlide() {
        addSlide(HtmlSlide.newInstance(
                CHANGELOG_SLIDE_ID,
                "help/changelog.html",
                R.string.dialog_changelog_title,
                R.string.settings_rate))
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        KLog.debug(getLogTag(this), "Done")
        // Done always ends the intro through finishIntro, whichever slide is showing.
        finishIntro()
    }


    @SuppressLint("CheckResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only results for IntroSlide's request code are handled here; every result still reaches
        // the superclass afterwards.
        if (requestCode == IntroSlide.getPermissionRequestCode()) {
            if (Permission.STORAGE.containsAnyPermission(permissions)) {
                ContentManager.getInstance().updateContent(Permission.STORAGE.getFeature(this))
            }
            if (Permission.LOCATION.containsAnyPermission(permissions)) {
                if (Permission.LOCATION.isGranted(this)) {
                    ContentManager.getInstance().updateContent(Permission.LOCATION.getFeature(this))
                } else {
                    // The fallback lookup runs on the cache scheduler, so address resolution stays
                    // off the main thread. The address is stored as JSON in slot 0 with the
                    // device's default time zone. The content refresh then runs back on the main
                    // thread, and failures are only logged.
                    Single.fromCallable(Callable<Unit> {
                        // Without the location permission store a fallback address
                        val address = GeocoderUtils.resolveFromIp(this@KustomIntroPage) ?: GeocoderUtils.getUnknownAddress()
                        WeatherConfig.getInstance(this@KustomIntroPage).setLocation(0, LocationOption.fromAddress(this@KustomIntroPage, address, TimeZone.getDefault()).toJson())
                    })
                            .subscribeOn(KSchedulers.cacheScheduler())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<Unit> {
                                ContentManager.getInstance().updateContent(Permission.LOCATION.getFeature(this))
                            }, Consumer<Throwable> { e ->
                                KLog.warn(getLogTag(this), "Unable to get fixed location", e)
                            })
                }
            }

            // The pager advances after any handled result, granted or denied, without waiting for
            // the fallback lookup to finish.
            goToNextSlide()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        KLog.debug(getLogTag(this), "Skipped: %s", currentFragment)
        // Precondition: every fragment that reaches skip must implement KustomSlide, otherwise
        // this cast throws.
        val slideId = (currentFragment as KustomSlide).getSlideId()
        // The changelog id opens the rate link and the support ids open the support link, and both
        // leave the intro open; any other id ends it.
        when(slideId) {
            CHANGELOG_SLIDE_ID -> KEditorEnv.openRateURI(this)
            STORAGE_SLIDE_ID -> KEditorEnv.openSupportURI(this)
            MORE_INFO_SLIDE_ID -> KEditorEnv.openSupportURI(this)
            else -> {
                finishIntro()
            }
        }
    }

    override fun onSlideChanged(oldFragment: Fragment?, newFragment: Fragment?) {
        super.onSlideChanged(oldFragment, newFragment)
        KLog.debug(getLogTag(this), "Switched from %s to %s", oldFragment, newFragment)

        // Skip shows when the slide asks for it, or when both permissions are granted and its skip
        // text is non-empty. For example, a slide with empty skip text hides the button unless it
        // opts in.
        val customSlide = newFragment as? KustomSlide
        val skipText = customSlide?.getSkipText() ?:""

        showSkipButton(
                (customSlide != null && customSlide.shouldShowSkip()) ||
                        (hasRequiredPermissions() && !StringUtils.isEmpty(skipText)))
        setSkipText(skipText)
        // Reaching the last slide marks the intro shown even before done is pressed, so leaving
        // from there still counts as seen.
        if (slides.indexOf(newFragment) == slides.size - 1) {
            mEditorConfig.setIntroShown(true)
        }
    }

    companion object {

        /**
         * Intent extra that onCreate reads to show only the changelog.
         */
        private const val KEY_SHOW_CHANGELOG = "org.lansaza.intro.SHOW_CHANGELOG"
        /**
         * Ids come from IdGenerator, so they don't collide within the process.
         */
        private val CHANGELOG_SLIDE_ID = IdGenerator.nextId()
        private val STORAGE_SLIDE_ID = IdGenerator.nextId()
        private val LOCATION_SLIDE_ID = IdGenerator.nextId()
        private val MORE_INFO_SLIDE_ID = IdGenerator.nextId()
    }
}
