/*
 * Supplies one shared search predicate that casts each item to BasePref and returns
 * BaseRListPrefFragment.access$2600's result for it and the input text.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.settings.fields.BasePref;

public final class PrefSearchFilter implements d.e.a.n.a {

    public static final PrefSearchFilter INSTANCE = new PrefSearchFilter();

    private PrefSearchFilter() {
    }

    @Override
    public final boolean a(d.e.a.m item, CharSequence input) {
        return BaseRListPrefFragment.access$2600((BasePref) item, input);
    }
}
