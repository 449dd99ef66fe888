package android.app.wallpaper;

/** Test host only: Robolectric 4.18.1 names this SDK 36 class in its WallpaperManager shadow. */
public final class WallpaperDescription {
}
