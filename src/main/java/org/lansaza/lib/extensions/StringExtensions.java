/*
 * Static null-or-empty string check whose answer comes entirely from the KFile companion helper.
 */
package org.lansaza.lib.extensions;

import org.jetbrains.annotations.Nullable;
import org.lansaza.lib.KFile;

public final class StringExtensions {
   public static final boolean isNullOrEmpty(@Nullable String str) {
      return KFile.Companion.isNullOrEmpty(str);
   }
}
