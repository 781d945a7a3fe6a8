/*
 * Declares a MembersInjector for KEngineApp with no members of its own.
 */
package org.lansaza.lib;

import d.MembersInjector;

public final class KEngineApp_MembersInjector implements MembersInjector<KEngineApp> {
}
