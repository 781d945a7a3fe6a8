package org.lansaza.lib.notify

import org.lansaza.lib.UpdateFlags

/**
 * The app's notification service: shows the notification preset that [NotifyPresenter] renders.
 */
class PresetNotifyService : NotifyService() {

    private val presenter by lazy { NotifyPresenter.getInstance(this) }

    override val serviceClass: Class<out NotifyService>
        get() = PresetNotifyService::class.java

    override val isActive: Boolean
        get() = presenter.isActive()

    override fun drawNotification(flags: UpdateFlags) {
        presenter.requestUpdate(flags)
    }

    override fun onValueChanged(key: String, value: Any) {
        onRefresh()
    }

    override fun onClose() {
        // The renderer keeps its preset until the next archive load replaces it
    }
}
