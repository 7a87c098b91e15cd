package android.app.wallpaper;

/**
 * Stand-in for the SDK 36 class that Robolectric's ShadowWallpaperManager names; android-all 35
 * lacks it, and without it WallpaperManager fails under the host.
 */
public final class WallpaperDescription {
}
