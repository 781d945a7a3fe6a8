/*
 * Gson type token capturing a String-keyed map of LauncherConfig values.
 */
package org.lansaza.lib.remoteconfig;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class ConfigMapTypeToken extends TypeToken<Map<String, ? extends org.lansaza.config.LauncherConfig>> {
    ConfigMapTypeToken() {}
}
