/*
 * Zero-argument Kotlin function that returns PathHelper.primaryValue() each time it is invoked.
 */
package org.lansaza.lib.extensions;

import kotlin.jvm.functions.Function0;

public final class PathPrimarySupplier implements Function0 {
   @Override
   public final Object invoke() {
      return PathHelper.primaryValue();
   }
}
