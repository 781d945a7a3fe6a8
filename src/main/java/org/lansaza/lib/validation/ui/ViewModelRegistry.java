package org.lansaza.lib.validation.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * IdentifierNameString lets the shrinker rewrite the class-name string below when classes are
 * renamed.
 */
@IdentifierNameString
@DaggerGenerated
public final class ViewModelRegistry {
   @KeepFieldType
   static ValidationViewModel viewModel;
   // Class name used as the lazy map key
   public static String viewModelClassName = "org.lansaza.lib.validation.ui.ValidationViewModel";
}
