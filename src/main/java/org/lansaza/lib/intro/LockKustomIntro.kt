package org.lansaza.lib.intro

import android.os.Bundle
import androidx.fragment.app.Fragment
import org.lansaza.lib.KEnv
import org.lansaza.lib.permission.Fingerprint
import org.lansaza.lib.utils.IdGenerator
import org.lansaza.lockscreen.R

class LockKustomIntro : KustomIntroPage() {

    companion object {
        /**
         * Generated once per process and shared by every instance, so onSkipPressed can recognise
         * the fingerprint slide.
         */
        private val fingerprintSlideId = IdGenerator.generate()
    }

    /**
     * Skipping is allowed only when the base page allows it and fingerprint is reported as
     * supported.
     */
    override val isSkipAllowed: Boolean
        get() = super.isSkipAllowed &&
                Fingerprint.FINGERPRINT.isSupported(this)

    override fun onAddClosingSlide() {
        addSlide(EmergencyUnlockSlide.Builder(
                getString(R.string.intro_emergency_unlock),
                getString(R.string.intro_emergency_unlock_desc)
        )
                .setDescription("")
                .build())
    }

    override fun onAddPermissionSlides() {
        super.onAddPermissionSlides()

        // Added only on API 23 and above, and only when fingerprint is reported as unsupported.
        if (KEnv.isApiAtLeast(23) && !Fingerprint.FINGERPRINT.isSupported(this)) {

            addSlide(FingerprintSlide.Builder(
                    Fingerprint.FINGERPRINT.getShortName(this),
                    Fingerprint.FINGERPRINT.getLabel(this)
                )
                    .setIcon(Fingerprint.FINGERPRINT.getIcon())
                    .setPermissions(Fingerprint.FINGERPRINT.getAndroidPermissions())
                    .setDescription(getString(R.string.intro_no_fingerprint))
                    .setSlideId(fingerprintSlideId)
                    .build())
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        // Throws if the fragment is null or not a KustomSlide.
        val kSlide : KustomSlide = currentFragment as KustomSlide
        // Skipping on the fingerprint slide finishes the whole intro instead of the default skip.
        if (kSlide.getSlideId() == fingerprintSlideId) {
            finishIntro()
        } else  {
            super.onSkipPressed(currentFragment)
        }
    }

}
