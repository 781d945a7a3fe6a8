/*
 * Wraps each request in an object holding its simple class name under type and its fields under
 * data, so a stored request comes back as the same concrete subclass. Serialize and deserialize
 * must agree on these two keys.
 */
package org.lansaza.lib.fitness;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class FitnessRequestGsonAdapter implements JsonSerializer<FitnessRequest>, JsonDeserializer<FitnessRequest> {

    private static final String TYPE_KEY = "type";
    private static final String DATA_KEY = "data";

    @Override
    public FitnessRequest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonPrimitive primitive = (JsonPrimitive) jsonObject.get(TYPE_KEY);
        if (primitive == null) {
            throw new JsonParseException("Primitive type not found");
        }
        Class<?> clz;
        // The class is looked up in this adapter's own package, so only request classes declared
        // alongside it can be restored. For example, a type of FitnessStepsRequest resolves to
        // that class here.
        String qualifiedName = String.format("%s.%s", getClass().getPackage().getName(), primitive.getAsString());
        try {
            clz = Class.forName(qualifiedName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new JsonParseException(e.getMessage());
        }
        // Gson skips transient fields, so a restored request has no callbacks and is not pending
        // until requestData is called on it.
        return (FitnessRequest) context.deserialize(jsonObject.get(DATA_KEY), clz);
    }

    @Override
    public JsonElement serialize(FitnessRequest src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(TYPE_KEY, src.getClass().getSimpleName());
        jsonObject.add(DATA_KEY, context.serialize(src));
        return jsonObject;
    }

}
