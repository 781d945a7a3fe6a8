/*
 * Names the fragment and the single stored key for the globals list.
 */
package org.lansaza.lib.render.prefs;

public class GlobalListPrefs {
    public static final String FRAGMENT = "GlobalRListPrefFragment";
    public static final String PREF_LIST = "globals_list";
}
