package org.lansaza.lib.validation.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class ViewModelHolder {
   /**
    * The field type is kept through shrinking so that the class-name key below keeps resolving to
    * it.
    */
   @KeepFieldType
   static ValidationViewModel instance;
   // Class name used as the lazy map key
   public static String viewModelClassName = "org.lansaza.lib.validation.ui.ValidationViewModel";
}
