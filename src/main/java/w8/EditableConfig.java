/*
 * Contract for a path-keyed config: hasPath queries it, the with and without methods each return
 * an EditableConfig, and render returns a String.
 */
package w8;

import com.typesafe.config.ConfigValue;

public interface EditableConfig {
    EditableConfig withoutPath(String key);

    boolean hasPath(String key);

    String render();

    EditableConfig withStringValue(String key, String value);

    EditableConfig withValue(String key, ConfigValue value);
}
