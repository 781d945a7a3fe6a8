/*
 * Names the fragment and the single stored key, "viewgroup_items", for the item list.
 */
package org.lansaza.lib.render.prefs;

public class ModuleListPrefs {
    public static final String FRAGMENT = "ModuleRListPrefFragment";
    public static final String PREF_ITEMS = "viewgroup_items";
}
