/*
 * Same shape as BitmapCropViewModelCache: a public string naming BitmapCropViewModel and a
 * package-private static field of that type.
 */
package org.lansaza.lib.bitmapcrop.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class BitmapCropViewModelHolder {
  public static String viewModelClassName = "org.lansaza.lib.bitmapcrop.ui.BitmapCropViewModel";
  @KeepFieldType
  static BitmapCropViewModel viewModel;
}
