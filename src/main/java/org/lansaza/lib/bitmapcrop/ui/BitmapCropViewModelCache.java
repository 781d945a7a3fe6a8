/*
 * Keeps the fully qualified name of BitmapCropViewModel as a string, plus a static field typed as
 * that view model.
 */
package org.lansaza.lib.bitmapcrop.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class BitmapCropViewModelCache {
  public static String viewModelClassName = "org.lansaza.lib.bitmapcrop.ui.BitmapCropViewModel";
  @KeepFieldType
  static BitmapCropViewModel viewModel;
}
