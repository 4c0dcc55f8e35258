/*
 * Reports which features this build turns off; wallpaper setting is always left on.
 */
package com.ixlerel.dev31311.app629209;

/**
 * The features that this build of the app turns off.
 */
public final class FeatureCheck {

    private FeatureCheck() {
    }

    /**
     * Set as wallpaper is on in this app.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
