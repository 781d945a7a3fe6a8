/*
 * One-argument callback bound to a LoaderListAdapter; invoke casts its argument to
 * PresetFeatureEnum and returns the result of forwardFeatureFilter for that adapter. Other types
 * throw ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.PresetFeatureEnum;

public final class PresetFeatureSwitchFunction implements Function1 {
    public final LoaderListAdapter owner;

    public PresetFeatureSwitchFunction(LoaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object feature) {
        return LoaderListAdapter.forwardFeatureFilter(this.owner, (PresetFeatureEnum) feature);
    }
}
