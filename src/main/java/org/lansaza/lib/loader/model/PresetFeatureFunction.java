package org.lansaza.lib.loader.model;

import kotlin.Unit;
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
        // reaches emitFeatureSelected, whose non-null parameter check throws NullPointerException.
        this.owner.emitFeatureSelected((PresetFeatureEnum) feature);
        return Unit.INSTANCE;
    }
}
