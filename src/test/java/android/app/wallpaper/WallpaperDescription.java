package android.app.wallpaper;

/**
 * Not the app's: Robolectric 4.18.1's wallpaper shadow names this class of Android 16, which the
 * SDK 35 runtime lacks, so WallpaperManager cannot load without it. It is never used.
 */
public final class WallpaperDescription {
}
