/*
 * Declares a component and abstract Builder, both typed on NotifyClickActivity.
 */
package org.lansaza.lib.inject

import d.c.b_2
import org.lansaza.lib.notify.NotifyClickActivity

interface NotifyClickActivityComponent : b_2<NotifyClickActivity> {
    abstract class Builder : b_2.a<NotifyClickActivity>()

}
