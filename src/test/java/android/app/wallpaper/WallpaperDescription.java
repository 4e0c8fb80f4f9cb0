package android.app.wallpaper;

/**
 * Stand-in for the host: Robolectric 4.18.1's WallpaperManager shadow needs this API 36 class,
 * which SDK 35 lacks.
 */
public final class WallpaperDescription {
}
