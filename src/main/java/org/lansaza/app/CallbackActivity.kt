/*
 * showAdsVideo runs the given callback at once and ignores action.
 */
package org.lansaza.app

abstract class CallbackActivity : BaseThemedActivity() {

    override fun onPostSetup() {
    }

    protected fun showAdsVideo(action: String? = null, callback: (()->Unit)?) {
        callback?.invoke()
    }
}
