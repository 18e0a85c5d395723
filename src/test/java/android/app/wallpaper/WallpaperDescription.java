// Test stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class,
// which SDK 35 lacks; without it WallpaperManager cannot load under Robolectric.
package android.app.wallpaper;

/**
 * Left empty: the class only has to exist for loading to succeed.
 */
public final class WallpaperDescription {
}
