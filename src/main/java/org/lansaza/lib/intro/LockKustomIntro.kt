/*
 * Adds lock-screen slides to the shared intro flow: an emergency unlock slide at the end and, on
 * API 23 or later when fingerprint is unsupported, a fingerprint slide. That slide carries a
 * companion id, so skipping while it is shown ends the intro rather than taking the base skip
 * path.
 */
package org.lansaza.lib.intro

import android.os.Bundle
import androidx.fragment.app.Fragment
import org.lansaza.lib.KEnv
import org.lansaza.lib.permission.Permission
import org.lansaza.lib.utils.IdGenerator
import org.lansaza.lockscreen.R

class LockKustomIntro : KustomIntroPage() {

    companion object {
        /**
         * Taken once when the companion loads, so every instance compares against the same id.
         */
        private val fingerprintSlideId = IdGenerator.nextId()
    }

    /**
     * Required permissions count as met only when the base check passes and fingerprint is
     * supported.
     */
    override fun hasRequiredPermissions(): Boolean =
        super.hasRequiredPermissions() &&
                Permission.FINGERPRINT.isSupported(this)

    override fun addEndSlide() {
        addSlide(EmergencyUnlockSlide.Builder(
                getString(R.string.intro_emergency_unlock),
                getString(R.string.intro_emergency_unlock_desc)
        )
                .setDescription("")
                .build())
    }

    override fun addPermissionSlides() {
        super.addPermissionSlides()

        if (KEnv.isSdkAtLeast(23) && !Permission.FINGERPRINT.isSupported(this)) {

            addSlide(IconIntroSlide.Builder(
                    Permission.FINGERPRINT.getTitle(this),
                    Permission.FINGERPRINT.getRationale(this)
                )
                    .setIcon(Permission.FINGERPRINT.getIcon())
                    .setPermissions(Permission.FINGERPRINT.getPermissions())
                    .setDescription(getString(R.string.intro_no_fingerprint))
                    .setSlideId(fingerprintSlideId)
                    .build())
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        // The cast throws if the current fragment is null or is not a KustomSlide.
        val kSlide : KustomSlide = currentFragment as KustomSlide
        if (kSlide.getSlideId() == fingerprintSlideId) {
            finishIntro()
        } else  {
            super.onSkipPressed(currentFragment)
        }
    }

}
