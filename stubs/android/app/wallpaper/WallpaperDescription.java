/*
 * Stand-in for android.app.wallpaper.WallpaperDescription (Android API 36; the SDK 35 platform
 * jar that the host runs on has no such class). Robolectric 4.18.1's ShadowWallpaperManager names
 * it in its fields and methods, so without it WallpaperManager cannot initialise under the host
 * (NoClassDefFoundError), and the system-colors broker and SystemColorsConfig fail. Nothing in the
 * app calls it: the type only has to exist.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
