package org.lansaza.lib.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;

import java.io.StringWriter;

/**
 * A JsonWriter that keeps what is written, so that a module's settings copy can be read back as
 * a JsonElement.
 */
public class SettingsCopy extends JsonWriter {

    private final StringWriter buffer;

    public SettingsCopy() {
        this(new StringWriter());
    }

    private SettingsCopy(StringWriter buffer) {
        super(buffer);
        this.buffer = buffer;
    }

    /**
     * @return the JSON written so far
     */
    public JsonElement getJson() {
        return JsonParser.parseString(buffer.toString());
    }
}
