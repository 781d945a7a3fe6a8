/*
 * Declares a component and abstract Builder, both typed on LockKustomIntro.
 */
package org.lansaza.lib.inject

import d.c.b_2
import org.lansaza.lib.intro.LockKustomIntro

interface LockKustomIntroComponent : b_2<LockKustomIntro> {
    abstract class Builder : b_2.a<LockKustomIntro>()

}
