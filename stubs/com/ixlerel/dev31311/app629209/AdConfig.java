/*
 * Stand-in for the ad network's settings: the app is built with no ad service (its ad network is
 * "none"), so only the placement that the screens name is kept.
 */
package com.ixlerel.dev31311.app629209;

public final class AdConfig {

    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
