package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.PresetFeatureEnum;

public final class PresetFeatureFunction implements Function1 {
    public final PresetFeatureHolder owner;

    public PresetFeatureFunction(PresetFeatureHolder owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object feature) {
        // Any argument that is not a PresetFeatureEnum throws ClassCastException. A null argument
        // reaches onFeatureSelected as null.
        return PresetFeatureHolder.onFeatureSelected(this.owner, (PresetFeatureEnum) feature);
    }
}
