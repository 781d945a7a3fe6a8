/*
 * Creates a NotifyPresenter from an AppContext-marked Context, with the provider annotated for API
 * level 23.
 */
package org.lansaza.lib.inject

import android.annotation.TargetApi
import android.content.Context
import org.lansaza.lib.notify.NotifyPresenter

class NotifyModule {

    @TargetApi(23)
    fun provideNotifyPresenter(@AppContext context: Context): NotifyPresenter {
        return NotifyPresenter(context)
    }

}
