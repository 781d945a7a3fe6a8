/*
 * One-argument callback that casts its argument to String and returns the result of
 * forwardStringSelected for the owning adapter. Non-String arguments throw ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

public final class StringFunction implements Function1 {
    public final LoaderListAdapter owner;

    public StringFunction(LoaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object text) {
        return LoaderListAdapter.forwardStringSelected(this.owner, (String) text);
    }
}
