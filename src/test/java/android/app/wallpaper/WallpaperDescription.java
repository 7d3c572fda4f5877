package android.app.wallpaper;

/**
 * The host's part, for tests only: Robolectric 4.18's ShadowWallpaperManager names this SDK 36
 * class in its method signatures, and at sdk 35 WallpaperManager cannot load without it.
 * Nothing creates one at sdk 35.
 */
public final class WallpaperDescription {
}
