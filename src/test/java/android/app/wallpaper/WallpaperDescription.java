package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this class of API 36 in its fields and
 * methods; on SDK 35 it is missing and WallpaperManager cannot load. An empty class lets it load.
 */
public final class WallpaperDescription {
}
