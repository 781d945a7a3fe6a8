/*
 * Wraps a stored JSON object as a raw Kotlin one-argument function that passes each given request
 * builder, with that JSON, to WeatherPluginServiceClient.configureRequest.
 */
package org.lansaza.lib.weather;

import com.google.gson.JsonObject;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.HttpClient.HttpRequest.HttpRequestBuilder;

public final class WeatherPluginInvoker implements Function1 {
   public final JsonObject json;

   public WeatherPluginInvoker(JsonObject json) {
      this.json = json;
   }

   @Override
   public final Object invoke(Object requestBuilder) {
      // The untyped argument is cast, so anything other than an HttpRequestBuilder throws
      // ClassCastException.
      return WeatherPluginServiceClient.configureRequest(this.json, (HttpRequestBuilder) requestBuilder);
   }
}
