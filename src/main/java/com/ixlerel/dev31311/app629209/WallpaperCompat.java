/*
 * Reports which wallpaper routes the running Android version offers, and opens the system's
 * wallpaper chooser.
 */
package com.ixlerel.dev31311.app629209;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The ways of setting a wallpaper that the system offers, by SDK level.
 */
public final class WallpaperCompat {

    private WallpaperCompat() {
    }

    /**
     * Whether a photo can be handed to a "set as" activity (ACTION_ATTACH_DATA).
     */
    public static boolean supportsSetAs() {
        // Compared with the SDK level the device reports at run time: Gingerbread, level 9, and
        // above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Whether the system wallpaper picker is relied on, which is from KitKat on.
     */
    public static boolean canOpenWallpaperPicker() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void openWallpaperPicker(final Activity activity) {
        // Starts whichever activity handles ACTION_SET_WALLPAPER, with no photo attached.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
