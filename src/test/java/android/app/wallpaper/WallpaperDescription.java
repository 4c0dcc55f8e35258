package android.app.wallpaper;

/**
 * For the host, not the app: Robolectric's WallpaperManager shadow names this class of Android 16
 * in its methods, and cannot load on Android 15 without it. Nothing calls it.
 */
public final class WallpaperDescription {
}
