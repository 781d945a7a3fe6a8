/*
 * Declares a component typed on KApp, with a matching abstract Builder.
 */
package org.lansaza.lib.inject

import d.c.b_2
import org.lansaza.lib.KApp

interface AppComponent : b_2<KApp> {
    abstract class Builder : b_2.a<KApp>()

}
