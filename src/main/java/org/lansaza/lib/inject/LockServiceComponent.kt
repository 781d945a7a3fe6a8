/*
 * Declares a component and abstract Builder, both typed on LockService.
 */
package org.lansaza.lib.inject

import d.c.b_2
import org.lansaza.lockscreen.LockService

interface LockServiceComponent : b_2<LockService> {
    abstract class Builder : b_2.a<LockService>()

}
