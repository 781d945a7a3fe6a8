/*
 * Function1 that casts its argument to a kotlinx JsonBuilder and hands it to v0_2.configureJson,
 * returning that result.
 */
package org.lansaza.lib.validation.ui;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonBuilder;

public final class JsonMapper implements Function1 {
    public JsonMapper() {}

    @Override
    public final Object invoke(Object object) {
        return v0_2.configureJson((JsonBuilder)object);
    }
}
