/*
 * Zero-argument Kotlin function that returns ContextExtensions.defaultValue() each time it is
 * invoked.
 */
package org.lansaza.lib.extensions;

import kotlin.jvm.functions.Function0;

public final class ContextValueSupplier implements Function0 {
   @Override
   public final Object invoke() {
      return ContextExtensions.defaultValue();
   }
}
