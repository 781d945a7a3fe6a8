package org.lansaza.lib.intro

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.paolorotolo.appintro.AppIntro
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import f.b.h_2
import f.b.n.d_2
import java.util.TimeZone
import java.util.concurrent.Callable
import l.a.a.b.g_2
import org.lansaza.config.PermissionConfig
import org.lansaza.lib.KConfig
import org.lansaza.lib.KEditorConfig
import org.lansaza.lib.KEditorEnv
import org.lansaza.lib.KEnv
import org.lansaza.lib.KLog
import org.lansaza.lib.KSchedulers
import org.lansaza.lib.R
import org.lansaza.lib.extensions.getLogTag
import org.lansaza.lib.geocode.GeocoderUtils
import org.lansaza.lib.icons.KTypeface
import org.lansaza.lib.location.LocationOption
import org.lansaza.lib.permission.Permission
import org.lansaza.lib.utils.ThemeUtils
import org.lansaza.lib.utils.IdGenerator

/**
 * Slides depend on intro state, the installed version code and missing permissions.
 */
abstract class KustomIntroPage : AppIntro() {

    /**
     * True only for a returning user whose recorded intro version is below the installed one. For
     * example, intro recorded at 336 and app now at 337.
     */
    private val isNewVersion: Boolean
        get() = mEditorConfig.isIntroShown() && KEnv.getAppVersionCode(this) > mEditorConfig.getIntroVersion()

    lateinit var mEditorConfig: KEditorConfig

    /**
     * This check gates both the skip button and back navigation.
     */
    protected open fun hasRequiredPermissions(): Boolean {
        return Permission.EXTERNAL_STORAGE.isGranted(this) && Permission.LOCATION.isGranted(this)
    }

    protected open fun addEndSlide() {
        val introTitle = getString(R.string.intro_end)
        val introDesc = getString(R.string.intro_end_desc)
        addSlide(IconIntroSlide.Builder(introTitle, introDesc)
                .setIcon(CommunityMaterial.a.cmd_emoticon_cool)
                .setSkipText("")
                .build())
    }

    /**
     * A slide is added only when the permission is missing and PermissionConfig allows asking.
     * Only the first Android permission of each group is checked.
     */
    protected open fun addPermissionSlides() {
        if (!Permission.EXTERNAL_STORAGE.isGranted(this)) {
            val permission = Permission.EXTERNAL_STORAGE.androidPermissions[0]
            if (PermissionConfig.shouldRequest(this, permission)) {
                addSlide(IconIntroSlide.Builder(Permission.EXTERNAL_STORAGE.getShortName(this), Permission.EXTERNAL_STORAGE.getLabel(this))
                        .setIcon(Permission.EXTERNAL_STORAGE.icon)
                        .setPermissions(Permission.EXTERNAL_STORAGE.androidPermissions)
                        .build())
            }
        }
        if (!Permission.LOCATION.isGranted(this)) {
            val permission = Permission.LOCATION.androidPermissions[0]
            if (PermissionConfig.shouldRequest(this, permission)) {
                addSlide(IconIntroSlide.Builder(Permission.LOCATION.getShortName(this), Permission.LOCATION.getLabel(this))
                        .setIcon(Permission.LOCATION.icon)
                        .setPermissions(Permission.LOCATION.androidPermissions)
                        .setSlideId(LOCATION_SLIDE_ID)
                        .build())
            }
        }
    }

    private fun onAddMajorChangesSlide(force: Boolean = false) {
        val version = KEnv.getAppVersionCode(this)
        // This is an exact match: these slides appear only on version code 337, or when forced.
        if (force || version == 337) {
            addSlide(IconIntroSlide.Builder("New Icon", "Kustom has a new, modern, adaptive Logo and Icon. Thanks to Sam Example and Lee Sample for winning the contest!")
                    .setIcon(KTypeface.Icon.kst_logo)
                    .build())

            if (KEnv.isSdkAtLeast(23)) {
                addSlide(IconIntroSlide.Builder("Kustom Notification!", "To respect Oreo restrictions Kustom now offers a fully customizable notification! By default is shown only if needed. You can disable it in the settings or make your own!")
                        .setIcon(CommunityMaterial.a.cmd_notification_clear_all)
                        .build())
            }

            addSlide(IconIntroSlide.Builder("Missed calls and SMS unread", getString(R.string.required_plugin_desc))
                    .setIcon(CommunityMaterial.a.cmd_inbox_arrow_down)
                    .setShowSkip(true)
                    .setSkipText(getString(R.string.action_more_info))
                    .setSlideId(MORE_INFO_SLIDE_ID)
                    .build())

        }

    }

    /**
     * Recording the current version makes isNewVersion false on the next launch.
     */
    private fun finishIntro() {
        mEditorConfig.setIntroVersion(KEnv.getAppVersionCode(this))
        mEditorConfig.setIntroShown(true)
        // Relaunches only when not started for a result, replacing the task with a fresh one.
        if (callingActivity == null && shouldRelaunchApp) {
            packageManager.getLaunchIntentForPackage(packageName)?.let { intent ->
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }
        }
        finish()
    }

    protected fun goToNextSlide() {
        // There is no bounds check; this relies on the pager's own limits.
        pager.currentItem = pager.currentItem + 1
    }

    private fun initSlides() {
        showSkipButton(hasRequiredPermissions())

        // Welcome and support slides appear only on the first run.
        if (!mEditorConfig.isIntroShown()) {
            addWelcomeSlide()
            addSupportSlide()
        }

        addPermissionSlides()

        if (isNewVersion) {
            onAddMajorChangesSlide()
            addChangelogSlide()
        }

        // The end slide appears on a first run or with no version change. After an upgrade it
        // appears only if a subclass enables it.
        if (!isNewVersion || isEndSlideEnabled) {
            addEndSlide()
        }

    }

    protected open val isEndSlideEnabled: Boolean
        get() = false

    protected open val shouldRelaunchApp: Boolean
        get() = true

    /**
     * Back is ignored until both storage and location are granted.
     */
    override fun onBackPressed() {
        if (hasRequiredPermissions()) {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // mEditorConfig is read below, so it must be set before this point.
        d.c.a.a(this)
        super.onCreate(savedInstanceState)
        setIndicatorColor(
                ThemeUtils.getColor(this, R.color.kustom_dark_accent),
                ThemeUtils.getColor(this, R.color.kustom_intro_title))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ThemeUtils.getColor(this, R.color.kustom_dark_primary_dark)
        }

        val intent = intent
        // The extra shows only the changelog and skips all other slides.
        if (intent != null && intent.getBooleanExtra(KEY_SHOW_CHANGELOG, false)) {
            addChangelogSlide()
        } else {
            initSlides()
        }

        // With no slides the intro finishes at once but still records the version.
        if (slides.size == 0) {
            finishIntro()
        }
        // A single slide hides the indicator and labels Done as close.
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
        addSlide(SupportIntroSlide.Builder(title, desc)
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
        finishIntro()
    }


    @SuppressLint("CheckResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only requests made by intro slides are handled here.
        if (requestCode == IntroSlide.getPermissionRequestCode()) {
            if (Permission.EXTERNAL_STORAGE.isContainedIn(permissions)) {
                Permission.EXTERNAL_STORAGE.notifyChanged(this)
            }
            if (Permission.LOCATION.isContainedIn(permissions)) {
                if (Permission.LOCATION.isGranted(this)) {
                    Permission.LOCATION.notifyChanged(this)
                } else {
                    // On denial, a fallback address is stored as location 0 off the main thread.
                    // Listeners are notified on success and errors are only logged.
                    h_2.a(Callable<Unit> {
                        // Without the location permission store a fallback address
                        val address = GeocoderUtils.getCurrentAddress(this@KustomIntroPage) ?: GeocoderUtils.getDefaultAddress()
                        KConfig.getInstance(this@KustomIntroPage).setLocation(0, LocationOption.fromAddress(this@KustomIntroPage, address, TimeZone.getDefault()).serialize())
                    })
                            .b(KSchedulers.cacheScheduler())
                            .a(f.b.k.b.a.a())
                            .a(d_2<Unit> {
                                Permission.LOCATION.notifyChanged(this)
                            }, d_2<Throwable> { e ->
                                KLog.warn(getLogTag(this), "Unable to get fixed location", e)
                            })
                }
            }

            // Advances whether the permission was granted or denied.
            goToNextSlide()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        KLog.debug(getLogTag(this), "Skipped: %s", currentFragment)
        // Every slide must implement KustomSlide or this cast throws.
        val slideId = (currentFragment as KustomSlide).getSlideId()
        // On these slides skip acts as an action button; on any other slide it ends the intro.
        when(slideId) {
            CHANGELOG_SLIDE_ID -> KEditorEnv.rateApp(this)
            STORAGE_SLIDE_ID -> KEditorEnv.openStorageInfo(this)
            MORE_INFO_SLIDE_ID -> KEditorEnv.openPluginInfo(this)
            else -> {
                finishIntro()
            }
        }
    }

    override fun onSlideChanged(oldFragment: Fragment?, newFragment: Fragment?) {
        super.onSlideChanged(oldFragment, newFragment)
        KLog.debug(getLogTag(this), "Switched from %s to %s", oldFragment, newFragment)

        val customSlide = newFragment as? KustomSlide
        val skipText = customSlide?.getSkipText() ?:""

        // Skip shows if the slide requests it, or if permissions are granted and the skip text is
        // non-empty.
        showSkipButton(
                (customSlide != null && customSlide.shouldShowSkip()) ||
                        (hasRequiredPermissions() && !g_2.a(skipText)))
        setSkipText(skipText)
        // Reaching the last slide marks the intro as shown even without pressing Done.
        if (slides.indexOf(newFragment) == slides.size - 1) {
            mEditorConfig.setIntroShown(true)
        }
    }

    companion object {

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
