/*
 * Declares a MembersInjector for KApp with no members of its own.
 */
package org.lansaza.lib;

import d.MembersInjector;

public final class KApp_MembersInjector implements MembersInjector<KApp> {
}
