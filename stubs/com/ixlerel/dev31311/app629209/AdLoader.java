/*
 * Stand-in for the ad loader: no ad service is built into this app, so it shows no ad. It hides
 * the ad container of a screen whose ads are off.
 */
package com.ixlerel.dev31311.app629209;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {

    private AdLoader() {
    }

    public static void loadAd(final Activity activity, final LinearLayout layout,
                              final AdConfig.Placement placement) {
        if (layout != null && activity instanceof AndromoActivity
                && !((AndromoActivity) activity).shouldShowAds()) {
            layout.setVisibility(View.GONE);
        }
    }
}
